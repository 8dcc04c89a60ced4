/*
 * Keeps a gateway device token in the private "GatewayAPI" preferences, encrypted with an AES/CBC
 * key held in the Android KeyStore under the alias "DeviceTokenKeyStore". Storing and loading each
 * run as an AsyncTask: doInBackground does the KeyStore and preference work off the main thread,
 * and onPostExecute hands the token to a TokenListener. The stored value is the Base64 ciphertext,
 * a space, then the Base64 IV, and the fetch task splits it in that order. When the fetch task
 * ends with no token, it enqueues a DeviceTokenPacket on the secondary network provider instead.
 */
package com.aldania.core.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.aldania.core.network.gateway.auth.DeviceTokenPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import tracking.AppIdentifiers;
import logging.AppLogger;

public final class GatewayTokenManager {
	public final Object lock = new Object() {};

	/*
	* Uses Android KeyStore, which shares the same app lifecycle as
	* SharedPrefs, so we can store the device token in SharedPreferences,
	* encrypted with a KeyStore key.
	*/
	public void storeDeviceToken(Context context, String token,
	                             TokenListener listener) {
		// Returns at once; the listener is called later on the main thread from onPostExecute.
		StoreDeviceTokenInPreferencesTask task = new StoreDeviceTokenInPreferencesTask(context,
																					   token,
																					   listener);
		task.execute();
	}

	public final class StoreDeviceTokenInPreferencesTask extends AsyncTask<Void, Void, String> {
		public final TokenListener listener;
		public final String token;
		public final Context context;

		public StoreDeviceTokenInPreferencesTask(Context context, String token, TokenListener listener) {
			this.listener = listener;
			this.token = token;
			this.context = context;
		}

		@Override
		public final String doInBackground(Void... params) {
			Cipher cipher = null;
			try {
				KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
				keyStore.load(null);
				// Generating a key under an alias that already exists replaces that key, so each
				// store makes any earlier stored ciphertext undecryptable.
				KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
				cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
				KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder("DeviceTokenKeyStore",
						KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
						.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
						.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
						.build();
				keyGenerator.init(keySpec);
				SecretKey key = keyGenerator.generateKey();
				// No IV is given, so the cipher creates a random one; it is read back at once so
				// it can be stored beside the ciphertext.
				cipher.init(Cipher.ENCRYPT_MODE, key);
			} catch (Exception ex) {
				AppLogger.logError(ex.getMessage());
				cipher = null;
			}
			// Stays null if the cipher could not be set up, and Editor.putString with null removes
			// the entry. An encryption failure stores an empty string instead. The fetch task
			// treats both as no token.
			String outputToSharedPreferences = null;
			if (cipher != null) {
				try {
					byte[] bytes = cipher.doFinal(token.getBytes());
					byte[] iv = cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
					outputToSharedPreferences = Base64.encodeToString(bytes, Base64.DEFAULT) + " " + Base64.encodeToString(iv, Base64.DEFAULT);
					if (LptUtil.isNullOrEmpty(outputToSharedPreferences)) {
						outputToSharedPreferences = "";
					}
				} catch (Exception ex) {
					AppLogger.logError(ex.getMessage());
					outputToSharedPreferences = "";
				}
			}
			SharedPreferences preferences = context.getSharedPreferences("GatewayAPI",
			                                                             Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("DeviceToken", outputToSharedPreferences);
			editor.apply();
			// The plaintext token is returned whether or not storage worked, so the listener
			// always gets the token it passed in.
			return token;
		}

		@Override
		public final void onPostExecute(String result) {
			String.format("%1s to fetch deviceToken from remote server.",
			              result != null ? "Success" : "Failed");
			listener.onTokenReceived(result);
		}
	}

	/*
	* Loads the last known deviceToken from SharedPreferences. If
	* there isn't one present, fetches a new one from the gateway
	* server.
	*/
	public final class FetchDeviceTokenFromPreferencesTask extends AsyncTask<Void, Void, String> {
		public final TokenListener listener;
		public final Context context;

		public FetchDeviceTokenFromPreferencesTask(Context context, TokenListener listener) {
			this.listener = listener;
			this.context = context;
		}

		@Override
		public final String doInBackground(Void... params) {
			String result = null;
			SharedPreferences preferences = context.getSharedPreferences("GatewayAPI",
																		 Context.MODE_PRIVATE);
			// A missing or empty entry leaves result null, which makes onPostExecute ask the
			// gateway for a new token.
			String input = preferences.getString("DeviceToken", null);
			if (input != null) {
				Cipher cipher = null;
				if (!LptUtil.isNullOrEmpty(input)) {
					try {
						KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
						keyStore.load(null);
						cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
						SecretKey secretKey = (SecretKey) keyStore.getKey("DeviceTokenKeyStore", null);
						String[] split = input.split(" ");
						// A value without a space makes split[1] throw; the catch then leaves
						// cipher null and the result null.
						byte[] iv = Base64.decode(split[1], Base64.DEFAULT);
						cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
					} catch (Exception ex) {
						AppLogger.logError(ex.getMessage());
						cipher = null;
					}
				}
				if (cipher != null) {
					if (!LptUtil.isNullOrEmpty(input)) {
						try {
							String[] split = input.split(" ");
							byte[] bytes = Base64.decode(split[0], Base64.DEFAULT);
							// Fails if the stored value was made with a key that has since been
							// replaced, or if it is malformed; the error is logged and result
							// stays null.
							byte[] clearText = cipher.doFinal(bytes);
							result = new String(clearText);
						} catch (Exception ex) {
							AppLogger.logError(ex.getMessage());
						}
					}
				}
			}
			return result;
		}

		@Override
		public final void onPostExecute(String result) {

			// A null or empty result starts a device-token request to the gateway.
			// DeviceTokenResponseListener handles the reply with this context and listener.
			if (LptUtil.isNullOrEmpty(result)) {
                GatewayAPIManager service = GatewayAPIManager.getInstance();
                DeviceTokenPacket packet = new DeviceTokenPacket(CoreServices.instance.deviceId, AppIdentifiers.utilityKey);
                CoreServices.instance.secondaryNetworkProvider.enqueue(packet,
                        new DeviceTokenResponseListener(service, packet, context, listener));
			} else {
				listener.onTokenReceived(result);
			}
		}
	}

	/**
	 * Receives the token, or null, from the tasks above, on the main thread when called from
	 * onPostExecute.
	 */
	public interface TokenListener {
		void onTokenReceived(String token);
	}
}
