/*
 * Stand-in for the reCAPTCHA client SDK, which the registry does not serve. A token for an action
 * is handed out by the reCAPTCHA service of the bank stand-in (POST recaptcha/execute at the
 * address of the system property bank.server); the bank checks it when the app sends it. Without
 * the setting there is no service and every token request fails.
 */
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class RecaptchaClient {

    /** Asks the service for a token for the action; the task completes on the main thread. */
    public Task<String> execute(final String action) {
        final TaskCompletionSource<String> result = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                String host = System.getProperty("bank.server");
                if (host == null || host.isEmpty()) {
                    throw new IllegalStateException("No reCAPTCHA service (bank.server is not set)");
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(host + "recaptcha/execute").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject().put("action", action).toString().getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() != 200) {
                    throw new IllegalStateException("reCAPTCHA service answered " + connection.getResponseCode());
                }
                try (InputStream in = connection.getInputStream()) {
                    result.setResult(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("token"));
                }
            } catch (Exception e) {
                result.setException(e);
            }
        }).start();
        return result.getTask();
    }
}
