/*
 * Handles the reply to a web transition token request. On success with a non-empty token, it
 * encrypts the token with the public key of the X.509 certificate in the gateway.cer asset. It
 * then Base64-encodes the result, URI-encodes it and appends it to the URL as the t parameter.
 * Every path ends in openWebPage, which adds the fixed parameters and may request a recaptcha
 * token. When the response fails, the token is empty or any encryption step throws, the original
 * URL is opened unchanged.
 */
package com.aldania.core.managers;

import android.net.Uri;

import com.google.android.gms.common.util.Base64Utils;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.gateway.registration.CreateWebTransitionTokenPacket;
import com.aldania.core.service.recaptcha.RecaptchaArgs;
import com.aldania.core.util.LptUtil;

import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

final class WebTransitionTokenResponseListener implements ILptNetworkListener {
    public final GatewayAPIManager manager;
    public final CreateWebTransitionTokenPacket transitionPacket;
    public final BaseActivity activity;
    public final String url;
    /**
     * Passed on as the nativeWrapper argument of openWebPage.
     */
    public final boolean retry;
    public final String title;
    public final RecaptchaArgs args;

    @Override
    public final void onNetworkResponse(int errorResId, NetworkPacket packet) {
        GdcResponse response = this.transitionPacket.getGdcResponse();
        if (LptUtil.isSuccess(response)) {
            String responseToken = ((CreateWebTransitionTokenPacket.CreateWebTransitionTokenResponse)response).otpToken;
            String encodedtoken = null;
            if (!LptUtil.isNullOrEmpty(responseToken)) {
                try {
                    // The certificate is read from the app's assets, and the stream is closed in
                    // the finally block below whether or not parsing succeeded.
                    InputStream inputStream = this.activity.getResources().getAssets().open("gateway.cer");
                    PublicKey key = null;
                    try {
                        CertificateFactory cf = CertificateFactory.getInstance("X.509");
                        Certificate cert = cf.generateCertificate(inputStream);
                        key = cert.getPublicKey();
                    } catch (Exception e) {
                        // key stays null when the certificate can't be read
                    } finally {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // On Android, getBytes with no charset uses UTF-8.
                    byte[] clearTextParts = responseToken.getBytes();
                    byte[] cipherText = null;

                    try {
                        // With PKCS#1 v1.5 padding, RSA encrypts at most the key size in bytes
                        // minus 11. For example, a 2048-bit key allows 256 - 11 = 245 bytes, and a
                        // longer token makes doFinal throw, leaving cipherText null.
                        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        cipher.init(Cipher.ENCRYPT_MODE, key);
                        cipherText = cipher.doFinal(clearTextParts);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    encodedtoken = Base64Utils.encode(cipherText);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (!LptUtil.isNullOrEmpty(encodedtoken)) {
                String tokenizedUrl = this.url;
                // The separator depends on whether a query already exists. For example, path?a=1
                // becomes path?a=1&t=<token>, while path becomes path?t=<token>.
                if (this.url.contains("?")) {
                    tokenizedUrl = android.support.v4.media.StringJoins.builderOf(tokenizedUrl, "&t=").append(Uri.encode(encodedtoken)).toString();
                } else {
                    tokenizedUrl = android.support.v4.media.StringJoins.builderOf(tokenizedUrl, "?t=").append(Uri.encode(encodedtoken)).toString();
                }

                GatewayAPIManager.openWebPage(this.activity, this.retry, tokenizedUrl, this.title, this.args);
            } else {
                // Encryption produced nothing, so the original URL is opened with the same title
                // and args.
                GatewayAPIManager.openWebPage(this.activity, this.retry, this.url, this.title, this.args);
            }

        } else {
            GatewayAPIManager.openWebPage(this.activity, this.retry, this.url, this.title, this.args);
        }
    }

    public WebTransitionTokenResponseListener(GatewayAPIManager manager, CreateWebTransitionTokenPacket transitionPacket, BaseActivity activity,
            String url, boolean retry, String title, RecaptchaArgs args) {
        this.manager = manager;
        this.transitionPacket = transitionPacket;
        this.activity = activity;
        this.url = url;
        this.retry = retry;
        this.title = title;
        this.args = args;
    }
}
