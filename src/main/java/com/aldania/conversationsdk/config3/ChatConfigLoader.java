/*
 * Declares the chat settings loader: a JSON config is read from a path, then applied to settings.
 */
package com.aldania.conversationsdk.config3;

import android.content.Context;

import com.aldania.conversationsdk.settings.ChatSettings;

import org.json.JSONObject;

public interface ChatConfigLoader {
    ChatSettings getSettings();

    JSONObject readConfigJson(Context context, String eventJsonPath);

    void applyConfig(JSONObject jsonObject);
}
