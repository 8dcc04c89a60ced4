/*
 * Implements ImageLoader with Picasso using two request shapes. One is a square centerCrop load
 * with a placeholder. The other is a width-by-height centerInside load at high priority. The other
 * two methods forward to these, so changing either base method also changes its partner.
 */
package com.aldania.conversationsdk.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.aldania.conversationsdk.imageloader.ImageLoader;
import com.squareup.picasso.Picasso;

public class PicassoImageLoader implements ImageLoader {
    @Override
    public void loadImageWithDrawable(Context context, int resize, Drawable placeHolder, ImageView imageView, Uri path) {
        Picasso.with(context)
                .load(path)
                .placeholder(placeHolder)
                .resize(resize,resize)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadThumbnailWithDrawable(Context context, int resize, Drawable placeHolder, ImageView imageView, Uri path) {
        loadImageWithDrawable(context,resize,placeHolder,imageView,path);
    }

    @Override
    public void loadThumbnail(Context context, int resize, int resizeHeight, ImageView imageView, Uri path) {
        Picasso.with(context)
                .load(path).resize(resize,resizeHeight).priority(Picasso.Priority.HIGH).centerInside().into(imageView);
    }


    @Override
    public void loadImage(Context context, int resize, int resizeHeight, ImageView imageView, Uri path) {
        loadThumbnail(context, resize, resizeHeight, imageView, path);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
