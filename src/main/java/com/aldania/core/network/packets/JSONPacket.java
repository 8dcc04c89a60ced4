package com.aldania.core.network.packets;

import app.analytics.AppHelper;

import com.aldania.core.network.NetworkPacket;
import com.aldania.core.util.LptUtil;

import org.json.JSONException;
import org.json.JSONObject;

import logging.AppLogger;

/**
 * NetworkPacket that deals with either JSON data or un-typed data-
 * Any valid server packet will have a JSON response.
 * But in a few edge cases, especially images, some packets 
 * respond with byte[] data or text data.
*/
public abstract class JSONPacket extends NetworkPacket {
	public static final int HTTP_GET = 0;
	public static final int HTTP_POST = 1;
	public static final int HTTP_PUT = 2;
	public static final int HTTP_DELETE = 3;
	

	private String m_response;
	protected String m_uri;
	private Object mTag = null;
	private String mRequest = null;
	private int m_StatusCode = -1;
	private boolean mMakeResponsePretty = true;
	private String mRequestPath;
	private String mResponseFilePath;
	

	/** whether or not the action of the packet was canceled before the response is received. */
	private boolean m_canceled = false;


	public synchronized void cancel() {
		this.m_canceled = true;
	}

	@Override
	public int getTotalTriesAllowed() {
		if (getHttpMethod() == HTTP_GET) {
			return 2;
		}
		return 1;
	}
	
	/**
	 * Returns an HTTP method they use to make the request to the server.
	 * @return HTTP method they use to make the request to the server.
	 */
	public synchronized int getHttpMethod() {
		if(getRequestString() != null)
		{
			return HTTP_POST;
		}
		return HTTP_GET;
	}

	public synchronized String getRequestPath() {
		return mRequestPath;
	}
	
	public synchronized String getRequestString() {
		return mRequest;
	}

	public synchronized String getResponseFilePath() {
		return mResponseFilePath;
	}
	
	public synchronized String getResponseString() {
		return m_response;
	}

	public synchronized boolean getShouldMakeResponsePretty() {
		return mMakeResponsePretty;
	}
	
	public synchronized int getStatusCode() {
		return m_StatusCode;
	}
	
	public synchronized Object getTag() {
		return mTag;
	}

	public synchronized String getUri() {
		return m_uri;
	}

	/**	
	 * Returns whether or not the action of the packet was canceled before the response is received.
	 * @return whether or not the action of the packet was canceled before the response is received.
	*/
	public synchronized boolean isCanceled() {
		return m_canceled;
	}

	public synchronized void setRequestPath(String path) {
		mRequestPath = path;
		
	}

	/** sets the request string for this packet.
	 * @param req - the request string.
	*/
	public synchronized void setRequestString(String req){
		mRequest = req;
	}
	
	/** sets the response string for this packet.
	 * @param response - the string response
	*/
	public synchronized void setResponse(String response) {

		if(!LptUtil.isNullOrEmpty(response))
		{
			boolean isValidJson = true;
			try {
				new JSONObject(response);
			}
			catch(JSONException je){
				AppLogger.logError(je.getMessage());
				isValidJson = false;
			}
			if(!isValidJson)
			{
				AppHelper.logBreadcrumb("Response is not json: " + response);
				if(response.toLowerCase().endsWith(".pdf")) {
					m_response = response;
					return;
				}
				String className = this.getClass().getSimpleName();
				//-- log error message when response packet is not json
				AppHelper.logException(className + " response is not json", new JSONException("ERROR_NON_JSON_RESPONSE: " + className));
			}
		}
		else
		{
			if(!allowEmptyResponse() && m_StatusCode != 401 && m_StatusCode != 555)
			{
				AppHelper.logBreadcrumb("Response is empty: " + m_StatusCode);
				String className = this.getClass().getSimpleName();
				//-- log error message when response packet is empty
				AppHelper.logException(className + " response is empty",
						new NullPointerException("ERROR_EMPTY_RESPONSE: " + className));

			}
		}
		
		m_response = response;	        
    }
	

	public synchronized void setResponseFilePath(String path) {
		mResponseFilePath = path;
	}
	/**	
	 * Sets whether or not the response string should be formatted to a more readable form.
	 * If this function is not overrided, then the default value is true.
	 * @param should whether or not the response string should be formatted to a more readable form.
	*/
	public synchronized void setShouldMakeResponsePretty(boolean should) {
		this.mMakeResponsePretty = should;
	}
	
	
	/** sets the status code for this packet.
	 * @param code - the status code.
	*/
	public synchronized void setStatusCode(int code) {
		m_StatusCode = code;
	}
	
	
	/** sets the tag for this packet.
	 * @param tag - the tag.
	*/
	public synchronized void setTag(Object tag) {
		mTag = tag;
	}

	/** sets the uri for this packet.
	 * @param uri - the uri.
	*/
	public synchronized void setUri(String uri) {
		m_uri = uri;
	}

	public boolean allowEmptyResponse() {
		return false;
	}
}
