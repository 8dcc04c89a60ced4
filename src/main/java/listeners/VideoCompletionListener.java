/*
 * Runs when the media player reports that playback has finished. The layout is hidden through the
 * dashboard's static helper, and then the flag on userDataManager2 is set.
 */
package listeners;

import android.media.MediaPlayer;
import android.view.View;

import com.aldania.core.activity.dashboard.DashboardActivity;

/** The backup-cash video has played: it is hidden and not shown again in this session. */
public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final DashboardActivity activity;
    public final View videoLayout;

    public VideoCompletionListener(DashboardActivity activity, View videoLayout) {
        this.activity = activity;
        this.videoLayout = videoLayout;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        DashboardActivity.setViewVisibility(videoLayout, View.GONE);
        // With no userDataManager2 the layout is still hidden, but no flag is recorded.
        if (activity.userDataManager2 != null) {
            activity.userDataManager2.backupCashVideoShown = true;
        }
    }
}
