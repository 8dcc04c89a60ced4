package com.aldania.testsupport;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Stand-in for the device's Android keystore (a device part: Robolectric has no "AndroidKeyStore"
 * provider). Registered by the test application only. It keeps the secret keys that an
 * "AndroidKeyStore" AES key generator makes, under the alias of their KeyGenParameterSpec, in
 * this process's memory, and hands them out by alias; the ciphers are the JVM's own.
 */
public final class AndroidKeyStoreStandIn extends Provider {

    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "Stand-in for the device keystore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** The keys by alias. */
    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }
        @Override public Certificate engineGetCertificate(String alias) {
            return null;
        }
        @Override public Date engineGetCreationDate(String alias) {
            return null;
        }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }
        @Override public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }
        @Override public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }
        @Override public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }
        @Override public int engineSize() {
            return KEYS.size();
        }
        @Override public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }
        @Override public boolean engineIsCertificateEntry(String alias) {
            return false;
        }
        @Override public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }
        @Override public void engineStore(OutputStream stream, char[] password) {
        }
        @Override public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** A new AES key, kept under the spec's alias. */
    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;

        @Override protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("A KeyGenParameterSpec is needed");
        }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is needed");
            }
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }
        @Override protected void engineInit(int keySize, SecureRandom random) {
            throw new IllegalStateException("A KeyGenParameterSpec is needed");
        }
        @Override protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                SecretKey key = generator.generateKey();
                KEYS.put(alias, key);
                return key;
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
