/*
 * Shows the outcome of a reading: a thumbs image and message taken from the intent, plus a dog
 * video on a SurfaceView chosen by the result type. A MediaPlayer is built when the surface is
 * created. Playback starts only after both the prepared and sized callbacks have fired, in
 * whichever order they arrive. Pausing or destroying the activity releases the player and clears
 * both flags. Leaving by Back or by asking again overlays a still image of the chosen clip's last
 * frame.
 */
package com.aldania.core.activity.fortuneteller;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.enums.FortuneTellerResultType;
import com.aldania.core.util.LptUtil;

import java.security.SecureRandom;

import logging.AppLogger;

public class FortuneTellerFinishActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback
{
    public SurfaceView surfaceView;
    public SurfaceHolder holder;
    public MediaPlayer player;
    public FortuneTellerResultType resultType;
    public String message;
    public TextView resultText = null;
    public ImageView resultImage = null;

    /**
     * The clip to play and the key for the last-frame mask; it stays happy unless the result type
     * is Discourage or Warn.
     */
    public int dog_anim = R.raw.dog_happy;

    /**
     * Two-part gate for starting playback; each callback sets its own flag and starts the player
     * only if the other flag is already set.
     */
    public boolean videoPrepared = false;
    public boolean videoSized = false;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fortune_teller_finish);

        // A missing extra yields 0, which is passed to findByAbbr like any other value.
        resultType = FortuneTellerResultType.findByAbbr(getIntent().getIntExtra("fortune_teller_result", 0));
        message = getIntent().getStringExtra("fortune_teller_message");

        titleBar.setTitleWithIcon(R.string.fortune_teller_title, R.drawable.ic_header_faq, true);
        titleBar.setRightButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onHelpClicked(view);
            }
        });

        resultImage = (ImageView)findViewById(R.id.img_fortune_teller_result);
        resultText = (TextView)findViewById(R.id.txt_fortune_teller_result);

        SecureRandom sr = new SecureRandom();
        // nextInt(2) gives a 50/50 choice between the two sad clips; the choice is used only for
        // the Discourage and Warn cases.
        boolean sad_2 = sr.nextInt(2) == 0;
        int sad_anim = sad_2 ? R.raw.dog_sad : R.raw.dog_sad2;

        resultText.setText(message);

        switch(resultType)
        {
            case Encourage:
            case Permit:
                resultImage.setImageResource(R.drawable.fortune_thumbs_up);
                break;
            case Discourage:
            case Warn:
                resultImage.setImageResource(R.drawable.fortune_thumbs_down);
                dog_anim = sad_anim;
                break;
            default:
                resultImage.setImageResource(R.drawable.fortune_thumbs_neutral);
                dog_anim = R.raw.dog_happy;
                break;
        }

        // Tapping the video acts like the ask-again button.
        surfaceView = (SurfaceView)findViewById(R.id.fortune_teller_dog);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onAskAgainClick(null);
            }
        });
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        completeSetup();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        if(player != null)
        {
            player.release();
            player = null;
        }

        videoPrepared = false;
        videoSized = false;
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        // Releasing here and clearing both flags means a new player is built in surfaceCreated
        // when the surface is created again.
        if(player != null)
        {
            player.release();
            player = null;
        }

        videoPrepared = false;
        videoSized = false;
    }

    public void onAskAgainClick(View v)
    {
        finish();
        Intent nextScreenIntent = new Intent(this, FortuneTellerAmountActivity.class);
        nextScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextScreenIntent);
        // Overlays the current clip's last frame on the video area while this screen is leaving.
        updateMaskImage();
        finish();
    }

    public void onHelpClicked(View v)
    {
        LptUtil.openUrl(this, getString(R.string.faq_fortuneteller), true);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {

    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        // The flags are reset before building a new player, so a previous player's state cannot
        // start this one early.
        videoPrepared = false;
        videoSized = false;
        int videoId = dog_anim;
        try
        {
            // Points at the raw resource by numeric id inside this app's package, using the
            // android.resource scheme.
            Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + videoId);
            player = new MediaPlayer();
            player.setDataSource(this, videoUri);
            player.setDisplay(holder);
            player.prepare();
            player.setOnPreparedListener(this);
            player.setOnVideoSizeChangedListener(this);
        }
        catch(Exception e)
        {
            // Any failure while creating or preparing the player is only logged at debug level.
            AppLogger.debug("error: " + e.getMessage());
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {

    }

    // Called when the MediaPlayer is ready to play video
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer)
    {
        // Starts playback only if the size callback has already arrived; otherwise
        // onVideoSizeChanged starts it.
        videoPrepared = true;
        if(videoSized)
        {
            surfaceView.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    // Clears the surface's background 300 ms after playback is started, uncovering
                    // the video frames.
                    surfaceView.setBackgroundResource(0);
                }
            }, 300);

            player.start();
        }
    }

    // Called when the size information about the data source is available
    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height)
    {
        // A zero width or height is ignored, so it never counts as sizing the video.
        if(width != 0 && height != 0)
        {
            videoSized = true;
            if(videoPrepared)
            {
                surfaceView.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        surfaceView.setBackgroundResource(0);
                    }
                }, 300);
                player.start();
            }
        }
    }

    @Override
    public final void onBackPressed()
    {
        updateMaskImage();
        super.onBackPressed();
    }

    public final void updateMaskImage()
    {
        ImageView mask = (ImageView)findViewById(R.id.image_mask);
        mask.setVisibility(View.VISIBLE);
        // Picks the final-frame drawable matching whichever clip dog_anim holds; any clip other
        // than the two sad ones falls back to the happy frame.
        if(dog_anim == R.raw.dog_sad)
        {
            mask.setImageResource(R.drawable.dog_sad_last);
        }
        else if(dog_anim == R.raw.dog_sad2)
        {
            mask.setImageResource(R.drawable.dog_sad2_last);
        }
        else
        {
            mask.setImageResource(R.drawable.dog_happy_last);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus)
    {
        View btnAsk = findViewById(R.id.btn_ask);
        int btnTop = btnAsk.getTop();
        int btnHeight = btnAsk.getHeight();

        View layoutAnim = findViewById(R.id.layout_anim);
        // Sets the animation layout's height to end 10 px above the button's vertical middle.
        // Example: a top of 800 and height of 120 give 60 + 800 - 10 = 850. This runs on every
        // focus change, whether focus is gained or lost.
        layoutAnim.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ((btnHeight / 2) + btnTop - 10)));
    }
}
