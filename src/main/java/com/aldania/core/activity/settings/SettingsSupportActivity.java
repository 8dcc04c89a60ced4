/*
 * Builds two rows that launch other screens and a RecyclerView whose adapter starts empty.
 * onCreate registers with UserDataManager and sends VideoTutorialsPacket with result codes 216 for
 * success and 217 for failure. onServiceResult copies any returned videos into the adapter's own
 * list on the UI thread. The registration is undone in onDestroy.
 */
package com.aldania.core.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppHelper;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.help.SupportListViewActivity;
import com.aldania.core.activity.settings.adapter.SettingsVideoTutorialsAdapter;
import com.aldania.core.data.gdc.VideoTutorialsResponse;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.VideoTutorialsPacket;
import com.aldania.core.service.CoreServices;

/**
 * Support hub from settings and the "support" deep link: product help, the FAQ pages and the
 * list of video tutorials loaded from Account/Videos.
 */
public class SettingsSupportActivity extends BaseActivity {
    public UserDataManager userDataManager;
    public SettingsVideoTutorialsAdapter videoAdapter;
    public RecyclerView videoList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings_support);
        titleBar.setTitle(R.string.settings_option_support);

        // The same manager instance is both the listener registry and the sender of the video
        // request, so both happen on it.
        userDataManager = CoreServices.getUserDataManager();
        userDataManager.addListener(this);

        findViewById(R.id.layout_get_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent("account.action.productSupportTap", null);
                launchActivity(SettingsGetHelpActivity.class);
            }
        });
        findViewById(R.id.layout_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsSupportActivity.this, SupportListViewActivity.class);
                intent.putExtra("webview_redirect_external_browser", false);
                startActivity(intent);
            }
        });

        videoList = (RecyclerView) findViewById(R.id.rv_video_tutorials);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps its own list, videoTutorials, which onServiceResult refills.
        videoAdapter = new SettingsVideoTutorialsAdapter(this);
        videoList.setAdapter(videoAdapter);
        // The manager's current session goes into the packet. The list gets rows only when the
        // reply reaches onServiceResult.
        userDataManager.sendPacket(this, new VideoTutorialsPacket(userDataManager.session), 216, 217);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing the listener keeps a late video reply from reaching a destroyed activity.
        userDataManager.removeListener(this);
    }

    @Override
    public final void onServiceResult(final int requestId, final int resultCode, final Object data) {
        super.onServiceResult(requestId, resultCode, data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without videos (or on failure) the list stays hidden; the other rows remain.
                VideoTutorialsResponse response = resultCode == 216 ? (VideoTutorialsResponse) data : null;
                if (response != null && response.Videos != null && !response.Videos.isEmpty()) {
                    // Clearing first means a repeated reply replaces the list instead of adding
                    // duplicate rows.
                    videoAdapter.videoTutorials.clear();
                    videoAdapter.videoTutorials.addAll(response.Videos);
                    // The whole list was swapped, so every row is redrawn.
                    videoAdapter.notifyDataSetChanged();
                    videoList.setVisibility(View.VISIBLE);
                } else if (resultCode == 216 || resultCode == 217) {
                    videoList.setVisibility(View.GONE);
                }
            }
        });
    }
}
