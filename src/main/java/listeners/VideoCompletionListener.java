package listeners;

import android.media.MediaPlayer;
import android.view.View;

import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;

/**
 * When the dashboard's backup cash video ends, its layout is hidden and the video is marked as
 * shown, so it does not play again.
 */
public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final DashboardActivity activity;
    public final View videoLayout;

    public VideoCompletionListener(DashboardActivity activity, View videoLayout) {
        this.activity = activity;
        this.videoLayout = videoLayout;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        BaseActivity.setViewVisibility(videoLayout, View.GONE);
        if (activity.userDataManager2 != null) {
            activity.userDataManager2.backupCashVideoShown = true;
        }
    }
}
