/*
 * Loading dialog that plays a video animation full screen and can dismiss itself after a timeout.
 * show first lets the parent create the content, then arms the optional timeout on the handler,
 * reveals a curtain view and starts the video. A completion listener reloads either the same clip
 * or, when the resource flag says the animation has two parts, a second clip, so playback keeps
 * repeating. cancel and dismiss share the cleanup: they remove the pending timeout and stop the
 * video.
 */
package com.aldania.core.extension.dialog;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.VideoView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;

import io.grpc.internal.ContextRunnable;

/**
 * A full-screen dialog that plays a loading animation video.
 */
public final class FullScreenLoadingDialog extends FullScreenDialog
{
    // ------------------------------------------------------------------------
    // members
    public final BaseActivity hostActivity;
    public final boolean hasTwoPartAnimation;

    // video loading animation
    public VideoView videoView;
    public String videoPath = "";
    public final Handler handler;
    public ContextRunnable dismissRunnable;

    // ------------------------------------------------------------------------
    // constructor

    public FullScreenLoadingDialog(BaseActivity activity) {
        super(activity);
        // dismisses the dialog when the timeout runs out
        this.dismissRunnable = new ContextRunnable(this) {
            // runWith receives this dialog as its argument and dismisses it, which also runs the
            // cleanup in dismiss.
            @Override
            public void runWith(Object dialog) {
                ((FullScreenLoadingDialog) dialog).dismiss();
            }
        };
        // Bound to the looper of the thread running the constructor, so the timeout fires on that
        // thread.
        this.handler = new Handler();
        this.hostActivity = activity;
        this.setCancelable(false);
        Resources resources = activity.getResources();
        hasTwoPartAnimation = resources.getBoolean(R.bool.is_progress_animation_has_two_part);
    }

    // ------------------------------------------------------------------------
    // Timeout
    /**
     * If enabled, the dialog dismisses itself once the timeout has passed.
     */
    public final long timeoutMillis = 60000L;
    /**
     * Must be set true before show for the 60000 ms timeout to be scheduled; it is read only
     * there.
     */
    public boolean timeoutEnabled = false;

    @Override
    public void show() {
        if(activity != null && !activity.isFinishing()) {
            // The parent show creates the dialog on first use, so the content view is in place
            // before the views below are looked up.
            super.show();

            if (timeoutEnabled) {
                // Removing before posting means a repeated show restarts the 60 s countdown
                // instead of queuing a second dismissal.
                handler.removeCallbacks(dismissRunnable);
                handler.postDelayed(dismissRunnable, timeoutMillis);
            }

            VideoView videoView = null;

            // load image on top
            final View view = this.findViewById(R.id.progress_animation_video_curtain);
            if(view != null)
            {
                view.setVisibility(View.VISIBLE);
            }

            // load video
            videoView = this.findViewById(R.id.progress_animation_video);
            // Kept in the field so cancel, dismiss and the listeners can reach the player; it
            // stays null until the first show.
            this.videoView = videoView;

            if(videoView != null)
            {
                videoView.setZOrderOnTop(true);

                // set default video animation
                videoPath = "android.resource://" + hostActivity.getPackageName() + "/2131689480";
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        // load the other video if there is
                        if(hasTwoPartAnimation)
                            videoPath = "android.resource://" + hostActivity.getPackageName() + "/2131689481";
                        // With two parts, the first clip plays once and the second then repeats,
                        // since videoPath keeps the second path afterwards; without two parts, the
                        // first clip restarts each time.
                        FullScreenLoadingDialog.this.videoView.setVideoPath(videoPath);
                    }
                });
                videoView.setVideoPath(videoPath);

                // when the video is ready to play
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        // hide the curtain shortly after the video starts
                        int visibility = view.getVisibility();
                        if(visibility != View.GONE)
                        {
                            FullScreenLoadingDialog.this.videoView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(view != null) {
                                        view.setVisibility(View.GONE);
                                    }
                                }
                            }, 300);
                        }
                        FullScreenLoadingDialog.this.videoView.start();
                    }
                });
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        handler.removeCallbacks(dismissRunnable);

        if(videoView != null)
            videoView.stopPlayback();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacks(dismissRunnable);

        if(videoView != null) {
            videoView.stopPlayback();
        }
    }
}
