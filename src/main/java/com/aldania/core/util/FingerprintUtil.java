/*
 * Builds an AES/CBC/PKCS7 decryption cipher from the Android Keystore key named
 * "FingerprintLogin". getCipher returns null when the input is empty, when no fingerprint is
 * enrolled or no hardware is detected, or when any keystore or cipher step throws, which is
 * logged.
 */
package com.aldania.core.util;

import android.content.Context;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import logging.AppLogger;

public final class FingerprintUtil {
    public final FingerprintManagerCompat fingerprintManager;

    public FingerprintUtil (Context context) {
        fingerprintManager = FingerprintManagerCompat.from(context);
    }

    public final Cipher getCipher(String userPassword) {
        if (LptUtil.isNullOrEmpty(userPassword)) {
            return null;
        }

        final FingerprintManagerCompat manager = fingerprintManager;
        if (manager.hasEnrolledFingerprints() && manager.isHardwareDetected()) {
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // The AndroidKeyStore provider takes no load parameters, so null is passed.
                keyStore.load(null);
                Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                SecretKey key = (SecretKey) keyStore.getKey("FingerprintLogin", null);
                // The IV is the Base64 text after the first space in the input, such as "data iv".
                // Input without a space makes the index throw, which is caught below.
                byte[] iv = Base64.decode(userPassword.split(" ")[1], Base64.DEFAULT);
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                return cipher;
            } catch (Exception e) {
                AppLogger.logError(e.getMessage());
            }
        }

        return null;
    }
}
