/*
 * Encrypts a string with the public key from the gateway.cer X.509 certificate in the app assets,
 * using RSA with PKCS#1 v1.5 padding, and returns the result Base64 encoded. encryptWithGatewayKey
 * opens the asset, readPublicKey parses the certificate, and encryptWithPublicKey does the RSA
 * step. Empty input or any caught failure leaves the result null.
 */
package com.aldania.core.util;

import android.content.Context;

import com.google.android.gms.common.util.Base64Utils;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

public final class RSAUtils
{
    private static String algorithm = "RSA";

    private static byte[] encryptWithPublicKey(byte[] key, PublicKey pubkey)
    {
        try
        {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubkey);
            // PKCS#1 v1.5 accepts at most the key size minus 11 bytes, for example 245 bytes with
            // a 2048-bit key. Longer input throws, and this method returns null.
            return cipher.doFinal(key);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static String encryptWithGatewayKey(Context appContext, String keyToEncrypt)
    {
        String encyptedFinalKey = null;
        try
        {
            if(LptUtil.isNullOrEmpty(keyToEncrypt))
                return encyptedFinalKey;

            InputStream ins = appContext.getResources()
                    .getAssets().open("gateway.cer");
            PublicKey pubkey = readPublicKey(ins);
            ins.close();

            byte[] encyptedFinalKeyArray =
                    encryptWithPublicKey(keyToEncrypt.getBytes(), pubkey);
            encyptedFinalKey = Base64Utils.encode(encyptedFinalKeyArray);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return encyptedFinalKey;
    }

    // Parse via Cert
    private static PublicKey readPublicKey(InputStream is)
    {
        // Parse errors are swallowed, so the caller gets null here instead of an exception.
        PublicKey pubkey = null;
        try
        {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate certificate = cf.generateCertificate(is);
            pubkey = certificate.getPublicKey();
        }
        catch(Exception e)
        {
        }

        return pubkey;
    }
}
