package com.aldania.core.network.packets;

import android.util.Base64;
import android.util.Pair;

import androidx.constraintlayout.solver.StringHelpers;

import app.analytics.AppHelper;

import com.google.gson.Gson;
import com.aldania.core.data.Guid;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.ServerConfig;
import com.aldania.core.network.gateway.GatewayBasePacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An extension of JSONPacket that sets several standard server headers and utility functions.
*/
public class GdcPacket extends JSONPacket { 
	private final String mMessageID;

	// holds the gdc and app level JSON response
	// the base JSONPacket has the raw level response
	private GdcResponse mGdcResponse;

	private boolean mRetriedWithDelta;

    // App token used for production builds.
    private static final String productionGuidString = "<PRODUCTION_APP_TOKEN_GUID>";
    
	// App token used for debug builds.
	private static final String debugGuidString = "<DEBUG_APP_TOKEN_GUID>";
	
	private static final String appID = "<APP_ID>";
	private long mStartTime;
	protected final Gson mGson;
	protected final SessionManager mSessionManager;

    /**
     * Constructor with specified session.
     * @param session the Session instance this packet will use.
     */
    public GdcPacket(SessionManager session) { 
    	this.mMessageID = UUID.randomUUID().toString();
    	this.mRetriedWithDelta = false;
    	this.mSessionManager = session;
    	this.mGson = this.mSessionManager.gson;
    }
                               
    // Computes the account balance digest based on the inputs to the utility function
    private static String computeAccountBalanceDigest(String appToken, String appId, String deviceId, String messageId, String sessionEncKey) {
    	byte[] appTokenBytes = Guid.parseFromServerString(appToken).getBytes();
    	byte[] sessionKeyBytes = Guid.parseFromServerString(sessionEncKey).getBytes();
    	byte[] rawKey = new byte[appTokenBytes.length + sessionKeyBytes.length];
    	System.arraycopy(appTokenBytes, 0, rawKey, 0, appTokenBytes.length);
    	System.arraycopy(sessionKeyBytes, 0, rawKey, appTokenBytes.length, sessionKeyBytes.length);
    	String stringToDigest = messageId + "|" + appId + "|" + deviceId;
    	byte[] digest = null;
    	
    	try {
			Mac sha1HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec key = new SecretKeySpec(rawKey, "HmacSHA256");
			sha1HMAC.init(key);
			digest = sha1HMAC.doFinal(stringToDigest.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
    		
    	return digest != null ? Base64.encodeToString(digest, Base64.NO_WRAP) : null;
    }
    
    /**
     * This function requires a specific message format:
     * An array of key/value pairs embedded in Pair<String,String, in which key must
     * be before value.
     * <p>
     * Do not attempt to change the message format to a java Map collection, which does not support storing items in
     * an ordered manner.
     * <p>
     * Key/value: key can't be null, value can be.
     * <p>Warning - calculation of the message digest depends on the list items being ordered correctly with the
     * digest item added to the list last.
	*/
    public static List<Pair<String,String>> computeHeaderDigest(String appToken, String appId, String deviceId, String messageId, String userSessionIdentifier, String sessionEncKey, String date, String version) {
    	Guid appTokenGuid = Guid.parseFromServerString(appToken);
    	byte[] appTokenBytes = appTokenGuid.getBytes();
    	byte[] rawKey;
        String methodCode;
    	if (LptUtil.isNullOrEmpty(userSessionIdentifier)) {
    		rawKey = appTokenGuid.getBytes();
            methodCode = "1";
    	} else {
    		byte[] sessionIdenfierBytes = Guid.parseFromServerString(userSessionIdentifier).getBytes();
    		rawKey = new byte[appTokenBytes.length + sessionIdenfierBytes.length];
        	System.arraycopy(appTokenBytes, 0, rawKey, 0, appTokenBytes.length);
        	System.arraycopy(sessionIdenfierBytes, 0, rawKey, appTokenBytes.length, sessionIdenfierBytes.length);
            methodCode = "2";
    	}
    	
    	List<Pair<String, String>> theList = new ArrayList<>(7);
    	theList.add(new Pair<>("X-GDC-ApplicationID", appId));
        theList.add(new Pair<>("X-GDC-DeviceID", deviceId));
        theList.add(new Pair<>("X-GDC-MessageID", messageId));
        theList.add(new Pair<>("X-GDC-Method", methodCode));
        theList.add(new Pair<>("X-GDC-SessionToken", sessionEncKey));
        theList.add(new Pair<>("X-GDC-Timestamp", date));
        theList.add(new Pair<>("X-GDC-Version", version));
        StringBuilder builder = null; 
        {
        	//The intended length of the canonicalized header:
        	int cbCanonicalHeader = 0;
        	
        	//Separator is: "{key} : {value}" + "\r\n"
        	final int cchSeparator = 3;

    		if (theList.size() >= 1) {
    			cbCanonicalHeader += (theList.size() - 1) * 2; 				//Account for separator, \r\n.
    			for (Pair<String,String> pair: theList) {
        			if (pair != null) {
        				String key = pair.first;
        				cbCanonicalHeader += key.length();
        				String value = pair.second;
        				if (value != null) {
        					cbCanonicalHeader += cchSeparator + value.length();
        				}
        			}
        		}
        	}
    		
    		builder = new StringBuilder(cbCanonicalHeader);
        }
    	
    	
		for (int i = 0; i < theList.size(); i++) {
			if (i > 0) {
				//Append \r\n to terminate the last line:
				builder.append("\r\n");
			}
			
			Pair<String, String> pair = theList.get(i);
			if (pair != null) {
				String key = pair.first;
				builder.append(key);
				String value = pair.second;
				if (value != null) {
					builder.append(" : ");
					for (int j = 0; j < value.length(); ++j) {
						char c = value.charAt(j);
						boolean needsEscape = "\"\\".indexOf(c) >= 0;
						if (needsEscape) {
							builder.append('\\');
						}
						builder.append(c);
					}
				}
			}
		}
		
		
		String stringToDigest = StringHelpers.concat(builder.toString(), "\r\n");
		String theDigest = null;

    	byte[] digest = null;
    	try {
			Mac sha1HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec key = new SecretKeySpec(rawKey, "HmacSHA256");
			sha1HMAC.init(key);
			digest = sha1HMAC.doFinal(stringToDigest.getBytes("UTF-8"));
			theDigest =  digest != null ? Base64.encodeToString(digest, Base64.NO_WRAP) : null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		if (digest != null) {
			theList.add(new Pair<>("X-GDC-Digest", theDigest));
		}
		

    	return theList;
    }
    
    public static String getAccountBalanceDigest(String messageId) {
    	return computeAccountBalanceDigest(getAppToken(), appID, CoreServices.instance.deviceId, messageId, CoreServices.getUserState().getClientToken());
    }
    
    /**
     * Gets the time toast tag name.
     * @return the time toast tag name
     */
    private String getTimedActionTagName() {
    	String urlPath = "";

    	try {
    		URL url = new URL("http:///" + getUri());
    		urlPath = url.getPath();
    	} catch (Exception e) {
    		// Malformed URI: fall back to an empty path.
    		urlPath = "";
    	}
    	urlPath = urlPath.replace("/","_").replaceAll("[\\d|_]*$", "").replaceAll("_\\d*_", "_").replaceFirst("^_+(?!$)", "");
    	if(!LptUtil.isNullOrEmpty(urlPath)) {
    		StringBuilder tagName = new StringBuilder();
    		tagName.append("context.prop.apiTTC.");

    		String method = "";
    		switch (getHttpMethod()) {
    			case HTTP_DELETE:
    				method = "delete";
    				break;
    			case HTTP_PUT:
    				method = "put";
    				break;
    			case HTTP_POST:
    				method = "post";
    				break;
    			case HTTP_GET:
    				method = "get";
    				break;
    			default:
    				break;
    		}
    		tagName.append(method);
    		tagName.append(".");
    		tagName.append(urlPath);
    		return tagName.toString();
    	}
    	else {
    		return "";
    	}

    }

    /**
     * Setup the time2complete start time.
	*/
    public void StartPerformanceTracking() {
    	mStartTime = System.currentTimeMillis();
	}
    
    /**
     * Takes a snapshot of time taken since call to StartPerformanceTracking().
	*/
    public void StopPerformanceTracking() {
		long endTime = System.currentTimeMillis();
		long timeDiff = (endTime - mStartTime) / 1000;
		String timeDiffString = Long.toString(timeDiff);
		Map<String, String> attributes = new HashMap<>();
		attributes.put(getTimedActionTagName(), timeDiffString);
		AppHelper.logEvent("server.api.ttc", attributes);
    }
    
    /** 
     * Gets a list of HTTP headers shared among all server packets.
    */
    public List<Pair<String, String>> createRequestHeaders() {
    	String appToken = getAppToken();
    	
    	// Adjust the device clock by the session's time offset.
    	Date currentDateTime = new Date();
	    currentDateTime.setTime((new Date()).getTime() - mSessionManager.timeOffset);

	    String date = LptUtil.formatDate(currentDateTime, "yyyy-MM-dd'T'HH:mm:ss.SSS");
    	
    	String deviceID = CoreServices.instance.deviceId;
    	String sessionID = mSessionManager.sessionToken;
    	if (sessionID == null) {
    		sessionID = "";
    	}
    	
    	String method = "";
    	
    	if(isUserMethodPacket()) { 
    		method = mSessionManager.userSessionIdentifier; 
    		
    		if (method == null) {
        		method = "";
        	}
    	}

		return computeHeaderDigest(appToken, appID, deviceID, mMessageID, method, sessionID, date, "1.001");
    }
  
    
    
    /**
     * Decrypts a field based on the session's encryption type.
     * @param base64EncodedFieldValue the base64 encoded version of the encrypted value for a field
     * @param useInboundMessageId the inbound message id used as the initialization vector for AES256
     * @return the decrypted value from the specified base64 encoded encrypted one provided
    */
    public String decryptFieldValue(String base64EncodedFieldValue, String useInboundMessageId) {
    	if(LptUtil.isNullOrEmpty(base64EncodedFieldValue)) {
    		return null;
    	}
    	
    	byte[] din = Base64.decode(base64EncodedFieldValue, Base64.NO_WRAP);
    	byte[] plainText = null;
    	String inType = mSessionManager.encryptionType == null ? "" : mSessionManager.encryptionType;
    	if(inType.equalsIgnoreCase("AES256")) {
    		byte[] appTokenBytes = Guid.parseFromServerString(getAppToken()).getBytes(); 
    		byte[] sessionEncKeyBytes = Guid.parseFromServerString(mSessionManager.sessionEncryptionKey).getBytes();
    		byte[] rawKey = new byte[appTokenBytes.length + sessionEncKeyBytes.length];
        	System.arraycopy(sessionEncKeyBytes, 0, rawKey, 0, sessionEncKeyBytes.length);
        	System.arraycopy(appTokenBytes, 0, rawKey, sessionEncKeyBytes.length, appTokenBytes.length);
        	
        	byte[] inboundMessageIdBytes = Guid.parseFromServerString(useInboundMessageId).getBytes();
        	plainText = LptUtil.crypt(din, rawKey, inboundMessageIdBytes, Cipher.DECRYPT_MODE);
    	}
    	else {
        	byte[] inboundMessageIdBytes = Guid.parseFromServerString(mSessionManager.sessionEncryptionKey).getBytes(); 
        	plainText = LptUtil.crypt(din, inboundMessageIdBytes, inboundMessageIdBytes, Cipher.DECRYPT_MODE);
    	}
    	
    	if(plainText == null) {
    		return null;
    	}
    	else {
    		String decryptedString = new String(plainText);
    		return decryptedString;
    	}
    }
    
    
    /**
     * Encrypts a field to be sent in a packet to the server.
     * @param textToEncrypt the text to encrypt
     * @return the base64 encoded text for the encrypted field to send to the server
    */
    public String encryptFieldValue(String textToEncrypt) {
    	if(LptUtil.isNullOrEmpty(textToEncrypt)) {
    		return null;
    	}
    	
    	byte[] din = textToEncrypt.getBytes();
    	byte[] encrypted = null;
    	String outType = mSessionManager.encryptionType == null ? "" : mSessionManager.encryptionType;

    	if(outType.equalsIgnoreCase("AES256")) {
    		byte[] appTokenBytes = Guid.parseFromServerString(getAppToken()).getBytes();
    		byte[] sessionEncKeyBytes = Guid.parseFromServerString(mSessionManager.sessionEncryptionKey).getBytes();
    		byte[] rawKey = new byte[appTokenBytes.length + sessionEncKeyBytes.length];
        	System.arraycopy(sessionEncKeyBytes, 0, rawKey, 0, sessionEncKeyBytes.length);
        	System.arraycopy(appTokenBytes, 0, rawKey, sessionEncKeyBytes.length, appTokenBytes.length);
        	
        	byte[] inboundMessageIdBytes = Guid.parseFromServerString(mMessageID).getBytes();
        	encrypted = LptUtil.crypt(din, rawKey, inboundMessageIdBytes, Cipher.ENCRYPT_MODE);
    	}
    	else {
        	byte[] inboundMessageIdBytes = Guid.parseFromServerString(mSessionManager.sessionEncryptionKey).getBytes(); 
        	encrypted = LptUtil.crypt(din, inboundMessageIdBytes, inboundMessageIdBytes, Cipher.ENCRYPT_MODE);
    	}
    	
    	String base64EncodedString = Base64.encodeToString(encrypted, Base64.NO_WRAP);
    	return base64EncodedString;
    }

    public GdcResponse getGdcResponse() {
		return mGdcResponse;
	}
    
    /** 
     * Sets the response object.
	 */
    public void setGdcResponse(GdcResponse response) {
		mGdcResponse = response; 
		if (GdcResponse.findErrorCode(response, 420) && !(this instanceof GatewayBasePacket)) {
			synchronized (this.mSessionManager.listeners) {
				for (ILptServiceListener listener : this.mSessionManager.listeners) {
					listener.onServiceResult(20, 1, mSessionManager);
				}
			}
		}

	}

    /** 
     * Parses the JSON response and sets the response object.
	 */
    public void setGdcResponse(String json) {
		setGdcResponse(mGson.fromJson(json, GdcResponse.class));
	}
    
    /** 
     * Gets the session related to this packet.
    */
    public SessionManager getSession() { return  mSessionManager; }
    
    public String getVersionPath() { 
    	if(isVersion3Packet()) {
    		return "v3/rest/";
    	}
    	else {
    		return "v2/rest/";
    	}
    }
    
    private static String getAppToken() {
        ServerConfig.getInstance();
        return productionGuidString;
    }   
    
    /**
	 * True if the requesting packet uses v3 URL pattern; false if the requesting packet uses the v2 URL pattern.
	 * @return True if the requesting packet uses v3 URL pattern; false if the requesting packet uses the v2 URL pattern.
	 */
	public boolean isVersion3Packet() {
		return false;
	}
	
	/**	
	 * True if the requesting packet uses the userSessionIdentifier as the method; false if the packet uses AppTokenGuid as the method.
	 * Override and return false from packets that do not require the userSessionIdentifier that was established on login.
	 * @return True if the requesting packet uses the userSessionIdentifier as the method; false if the packet uses AppTokenGuid as the method.
	 */
	public boolean isUserMethodPacket() {
		return true;
	}

	/**
	 * True if the response for this GdcPacket has attempted to retrieve the delta response; false otherwise.
	 * @return True if the response for this GdcPacket has attempted to retrieve the delta response; false otherwise.
	 */
	public boolean hasRetriedWithDelta() {
		return mRetriedWithDelta;
	}
	
	/**
	 * Sets whether or not this Packet's response needs to retrieve the delta response.
	 * @param retry whether or not this Packet's response needs to retrieve the delta response
	 */
	public void setRetriedWithDelta(boolean retry) {
		mRetriedWithDelta = retry;
	}
}
