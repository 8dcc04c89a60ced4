/*
 * Routes clicks on Braze in-app messages, their buttons and their HTML links into the app. Any
 * link that is present and does not start with "brazeActions" or "http" goes to openUri, which
 * puts it in an Intent extra named "uri" and passes it to
 * BrazeNotificationUtils.handleNotificationOpened. For these links the handler hides the current
 * message and returns true to report the action as handled. Other links return false and are left
 * to Braze. Only HTML link actions are trimmed first; button and message clicks pass the full URI
 * string.
 */
package com.aldania.core.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.braze.models.inappmessage.IInAppMessage;
import com.braze.models.inappmessage.MessageButton;
import com.braze.push.BrazeNotificationUtils;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener;
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.aldania.core.LooptApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GDInAppMessageListener implements IInAppMessageManagerListener, IHtmlInAppMessageActionListener {
    @Override // com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener
    public final boolean onOtherUrlAction(@NonNull IInAppMessage inAppMessage, @NonNull String url, @NonNull Bundle bundle) {
        // Set before any check, so the message closes without an exit animation whichever branch
        // runs.
        inAppMessage.setAnimateOut(false);
        if (url == null || url.startsWith("brazeActions") || url.startsWith("http")){
            return false;
        }
        if (url.contains("/")) {
            // The message is hidden before the path is parsed, so if the pattern below finds
            // nothing the method returns false with the message already gone.
            BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(false);

            // reformat uri to grab the right part of the uri
            String websiteUri = "";
            Pattern pattern = Pattern.compile("([^?]+)/(\\w+)");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                websiteUri = matcher.group(2);

                if (websiteUri != null) {
                    if (websiteUri.contains("?")) {
                        String [] splitUri = websiteUri.split("\\?");
                        if (splitUri.length > 0) {
                            websiteUri = splitUri[0];
                        }
                    }
                    openUri(LooptApplication.instance.getApplicationContext(), websiteUri);
                    return true;
                }
            }
        } else {
            // reformat uri to grab the right part of the uri
            if (url.contains("?")) {
                // Links without a slash only lose their query, so "offers?x=1" opens as "offers".
                String [] splitUri = url.split("\\?");
                if (splitUri.length > 0) {
                    url = splitUri[0];
                }
            }
            openUri(LooptApplication.instance.getApplicationContext(), url);
            return true;
        }
        return false;
    }

    @Override // com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener
    public final boolean onInAppMessageButtonClicked(@NonNull IInAppMessage inAppMessage, @NonNull MessageButton messageButton) {
        boolean isOldUri = false;
        inAppMessage.setAnimateOut(false);
        if (messageButton == null || messageButton.getUri() == null || messageButton.getUri().toString().startsWith("brazeActions") || messageButton.getUri().toString().startsWith("http")) {
            isOldUri = true;
        }

        if (!isOldUri) {
            String url = messageButton.getUri().toString();
            Context applicationContext = LooptApplication.instance.getApplicationContext();

            // Unlike link actions, the whole URI is passed on, query included, and it is opened
            // before the message is hidden.
            openUri(applicationContext, url);
            BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(false);
            return true;
        }
        return false;
    }

    @Override // com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener
    public final boolean onInAppMessageClicked(@NonNull IInAppMessage inAppMessage) {
        boolean isOldUri = false;
        inAppMessage.setAnimateOut(false);
        if (inAppMessage.getUri() == null || inAppMessage.getUri().toString().startsWith("brazeActions") || inAppMessage.getUri().toString().startsWith("http")) {
            isOldUri = true;
        }

        if (!isOldUri) {
            String url = inAppMessage.getUri().toString();
            Context applicationContext = LooptApplication.instance.getApplicationContext();
            openUri(applicationContext, url);
            BrazeInAppMessageManager.getInstance().hideCurrentlyDisplayingInAppMessage(false);
            return true;
        }
        return false;
    }

    /**
     * Builds an otherwise empty Intent so the link reaches the app through Braze's
     * notification-open handling.
     */
    public static void openUri(Context context, String uri) {
        Intent intent = new Intent();
        intent.putExtra("uri", uri);
        BrazeNotificationUtils.handleNotificationOpened(context, intent);
    }
}
