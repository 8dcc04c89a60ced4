/*
 * Implements ImageLoader on top of Glide. Each method starts a Glide request bound to the given
 * context, loads the Uri as a Drawable, applies a fixed target size and scaling mode, and delivers
 * the result into the ImageView. The methods share no state, and every call builds its own
 * request. loadImage and loadThumbnail apply identical options, as do the two placeholder methods,
 * so each pair differs only in name.
 */
package com.aldania.conversationsdk.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.aldania.conversationsdk.imageloader.ImageLoader;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void loadImage(Context context, int resize, int resizeHeight, ImageView imageView, Uri uri) {
        RequestManager requestManager = Glide.with(context);
        // This request is typed to Drawable, as in loadThumbnail below, and the two methods match.
        RequestBuilder<Drawable> fileTypeRequest = requestManager.asDrawable();
        fileTypeRequest = fileTypeRequest.load(uri);
        // override fixes the target box at resize by resizeHeight. fitCenter then scales the image
        // to fit inside that box and keeps its aspect ratio: a 400x200 picture with 100 and 100
        // comes out 100x50.
        RequestOptions options = new RequestOptions().override(resize,resizeHeight).priority(Priority.HIGH);
        fileTypeRequest.apply(options.fitCenter()).into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, int resize, int resizeHeight, ImageView imageView, Uri path) {
        RequestManager requestManager = Glide.with(context);
        RequestBuilder<Drawable> fileTypeRequest = requestManager.asDrawable();
        fileTypeRequest = fileTypeRequest.load(path);
        RequestOptions options = new RequestOptions().override(resize,resizeHeight).priority(Priority.HIGH);
        fileTypeRequest.apply(options.fitCenter()).into(imageView);
    }

    @Override
    public void loadThumbnailWithDrawable(Context context, int resize, Drawable placeHolder, ImageView imageView, Uri uri) {
        RequestManager requestManager = Glide.with(context);
        RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
        requestBuilder = requestBuilder.load(uri);
        // Only resize is passed, so the target is a square. centerCrop fills that square and crops
        // whatever overflows, and the placeholder shows until the load finishes.
        RequestOptions options = new RequestOptions().override(resize,resize).placeholder(placeHolder);
         requestBuilder.apply(options.centerCrop()).into(imageView);
    }

    @Override
    public void loadImageWithDrawable(Context context, int resize, Drawable placeHolder, ImageView imageView, Uri uri) {
        RequestManager requestManager = Glide.with(context);
        RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
        requestBuilder = requestBuilder.load(uri);
        RequestOptions options = new RequestOptions().override(resize,resize).placeholder(placeHolder);
        requestBuilder.apply(options.centerCrop()).into(imageView);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
