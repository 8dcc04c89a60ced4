/*
 * Creates AES-CBC keys in the Android Keystore to turn a string into stored text and back.
 * createEncryptionCipher makes a fresh key under an alias, and encrypt returns the Base64
 * ciphertext and the Base64 IV joined by one space. createDecryptionCipher loads the key by the
 * same alias and takes the IV from that joined string; decrypt then uses the ciphertext part.
 * Failures are logged and give null, or an empty string from encrypt.
 */
package com.aldania.core.util;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.aldania.core.log.Logging;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class CipherKeyGeneratorUtil
{
    /**
     * Keystore AES keys built with KeyGenParameterSpec need API level 23 (M) or higher.
     */
    public static boolean isKeyStoreSupported()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Each call generates a new key under alias, replacing any key already stored there, so text
     * encrypted earlier under that alias can no longer be decrypted. Returns null below API 23 or
     * on any failure.
     */
    public static Cipher createEncryptionCipher(String alias)
    {
        Cipher encryptCipher = null;
        if (isKeyStoreSupported())
        {
            try
            {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // The keystore must be loaded before its keys can be used.
                keyStore.load(null);
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

                KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build();

                keyGenerator.init(keyGenParameterSpec);
                SecretKey key = keyGenerator.generateKey();
                cipher.init(Cipher.ENCRYPT_MODE, key);
                encryptCipher = cipher;
            }
            catch (Exception e)
            {
                Logging.logError(e.getMessage());
            }
        }
        return encryptCipher;
    }

    public static String encrypt(Cipher cipher, String plainText)
    {
        String ret = null;

        try
        {

            byte[] data = plainText.getBytes();
            byte[] encrypted = cipher.doFinal(data);
            // No IV was passed to init, so the cipher created a random one; it is read back here
            // and stored next to the ciphertext.
            byte[] iv = cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();

            String encryptedText = Base64.encodeToString(encrypted, Base64.DEFAULT);
            String ivText = Base64.encodeToString(iv, Base64.DEFAULT);

            // Base64 output holds no spaces, so this single space is the split point that
            // createDecryptionCipher and decrypt rely on.
            ret = encryptedText + " " + ivText;
            if(LptUtil.isNullOrEmpty(ret))
                ret = "";
        }
        catch (Exception e)
        {
            Logging.logError(e.getMessage());
            ret = "";
        }

        return ret;
    }

    public static Cipher createDecryptionCipher(String alias, String encryptedLocalId)
    {
        Cipher decryptCipher = null;

        if(LptUtil.isNullOrEmpty(encryptedLocalId)) return decryptCipher;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && isKeyStoreSupported())
        {
            try
            {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

                SecretKey key = (SecretKey) keyStore.getKey(alias, null);
                // If the string has no space, this index throws and the catch turns the result
                // into null.
                String ivText = encryptedLocalId.split(" ")[1];
                byte[] iv = Base64.decode(ivText, Base64.DEFAULT);
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                decryptCipher = cipher;
            }
            catch (Exception e)
            {
                Logging.logError(e.getMessage());
            }
        }
        return decryptCipher;
    }

    /**
     * The cipher must come from createDecryptionCipher with the same string, because that cipher
     * already holds the IV. Returns null on empty input or on failure.
     */
    public static String decrypt(Cipher cipher, String encryptedLocalId)
    {
        String result = null;

        if (LptUtil.isNullOrEmpty(encryptedLocalId))
            return result;

        try
        {
            String encryptedText = encryptedLocalId.split(" ")[0];
            byte[] encrypted = Base64.decode(encryptedText, Base64.DEFAULT);
            byte[] decrypted = cipher.doFinal(encrypted);
            result = new String(decrypted);
        }
        catch (Exception e)
        {
            Logging.logError(e.getMessage());
        }

        return result;
    }
}
