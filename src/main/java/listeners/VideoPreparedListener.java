package listeners;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.aldania.core.activity.dashboard.DashboardActivity;

/** The backup-cash video is ready: it plays once, and the curtain over it is taken away. */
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
        mediaPlayer.setLooping(false);
        DashboardActivity.setViewVisibility(curtain, View.GONE);
    }
}
