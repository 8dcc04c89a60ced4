package listeners;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.aldania.core.activity.dashboard.DashboardActivity;

/**
 * Once the dashboard's backup cash video is ready to play, the curtain over it fades out.
 */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final DashboardActivity activity;
    public final VideoView video;
    public final View curtain;

    public VideoPreparedListener(DashboardActivity activity, VideoView video, View curtain) {
        this.activity = activity;
        this.video = video;
        this.curtain = curtain;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (curtain != null) {
            activity.fadeOutView(curtain.getId());
        }
    }
}
