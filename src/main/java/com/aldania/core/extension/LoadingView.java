/*
 * An ImageView that loads the loading_animation drawable through Glide as soon as it is built. It
 * pauses or resumes the animation when its window's visibility changes.
 */
package com.aldania.core.extension;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.solretix.greendot.R;

public class LoadingView extends ImageView {

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Glide.with(getContext()).load(R.drawable.loading_animation).into(this);
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        Drawable drawable = getDrawable();
        // A null or non-GIF drawable is ignored.
        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            // Starts only when visible and not already running, and stops on any hidden state, so
            // repeated visible events don't restart the animation.
            if (visibility == View.VISIBLE && !gifDrawable.isRunning()) {
                gifDrawable.start();
            } else if (visibility != View.VISIBLE) {
                gifDrawable.stop();
            }
        }
    }
}
