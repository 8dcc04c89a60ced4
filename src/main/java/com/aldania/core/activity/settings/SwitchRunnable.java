/*
 * Runs one of two jobs chosen by kind. Kind 0 passes the activity's ssoClientToken into its
 * WebView by calling getSsoClientTokenFromMobile in JavaScript. Any other kind calls
 * requestSettings on a SettingsAlertsActivity. The payload must match the kind, or the cast fails.
 */
package com.aldania.core.activity.settings;

import org.json.JSONObject;

public final class SwitchRunnable implements Runnable
{
    public final int kind;
    public final Object payload;

    public SwitchRunnable(Object payload, int kind)
    {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run()
    {
        switch (kind)
        {
            case 0:
                sendSsoClientToken(); break;
            default:
                refreshSettingsAlerts(); break;
        }
    }

    private void sendSsoClientToken()
    {
        CardlessAccessWebViewActivity.CardlessAccessJavaScriptMethods self = (CardlessAccessWebViewActivity.CardlessAccessJavaScriptMethods) payload;
        int i = CardlessAccessWebViewActivity.DEFAULT_ID;
        // Skipped when webView is null. A null token becomes the text "null" through
        // String.valueOf before quoting. The script's return value is discarded because the
        // callback is null.
        if (self.activity.webView != null)
        {
            // the token is passed as an escaped JavaScript string literal
            self.activity.webView.evaluateJavascript("getSsoClientTokenFromMobile(" + JSONObject.quote(String.valueOf(self.activity.ssoClientToken)) + ")", null);
        }
    }

    private void refreshSettingsAlerts()
    {
        SettingsAlertsActivity self = (SettingsAlertsActivity) payload;
        int i = SettingsAlertsActivity.ZERO_VALUE;
        self.requestSettings();
    }
}
