package com.aldania.conversationsdk.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.aldania.conversationsdk.imageloader.ImageLoader;

import j0.g_2;
import j0.j;
import j0.o_2;

import s0.e_2;

/**
 * Glide-backed ImageLoader. It keeps no state, so one instance can serve every call.
 */
public class GlideImageLoader implements ImageLoader {
    @Override
    public void loadImage(Context context, int resize, int resizeHeight, ImageView imageView, Uri uri) {
        // A request manager and builder are created fresh on every call, and nothing is cached in
        // this loader.
        RequestManager requestManager = Glide.c(context).b(context);
        // This request is typed to GifDrawable. loadThumbnail below builds the same request for
        // Drawable, and otherwise the two methods match.
        RequestBuilder<GifDrawable> fileTypeRequest = new RequestBuilder<>(requestManager.d, requestManager, GifDrawable.class, requestManager.e).u(RequestManager.p);
        fileTypeRequest.I = uri;
        fileTypeRequest.K = true;
        // resize and resizeHeight are passed as a pair, and the request runs at Priority.HIGH.
        e_2 options = (e_2) new e_2().h(resize,resizeHeight).k(Priority.HIGH);
        fileTypeRequest.u(options.l(j.a, new o_2(), true)).w(imageView);
    }

    @Override
    public void loadThumbnail(Context context, int resize, int resizeHeight, ImageView imageView, Uri path) {
        RequestManager requestManager = Glide.c(context).b(context);
        RequestBuilder<Drawable> fileTypeRequest = new RequestBuilder<>(requestManager.d, requestManager, Drawable.class, requestManager.e);
        fileTypeRequest.I = path;
        fileTypeRequest.K = true;
        e_2 options = (e_2) new e_2().h(resize,resizeHeight).k(Priority.HIGH);
        fileTypeRequest.u(options.l(j.a, new o_2(), true)).w(imageView);
    }

    @Override
    public void loadThumbnailWithDrawable(Context context, int resize, Drawable placeHolder, ImageView imageView, Uri uri) {
        // Unlike the two methods above, this one takes a placeholder, sets no priority and passes
        // resize for both dimensions.
        RequestManager requestManager = Glide.c(context).b(context);
        RequestBuilder requestBuilder = requestManager.a();
        requestBuilder.I = uri;
        requestBuilder.K = true;
        e_2 options = (e_2) new e_2().h(resize,resize).j(placeHolder);
         requestBuilder.u(options.q(j.c, new g_2())).w(imageView);
    }

    /**
     * Same steps as loadThumbnailWithDrawable, so a change to one should be mirrored in the other.
     */
    @Override
    public void loadImageWithDrawable(Context context, int resize, Drawable placeHolder, ImageView imageView, Uri uri) {
        RequestManager requestManager = Glide.c(context).b(context);
        RequestBuilder requestBuilder = requestManager.a();
        requestBuilder.I = uri;
        requestBuilder.K = true;
        e_2 options = (e_2) new e_2().h(resize,resize).j(placeHolder);
        requestBuilder.u(options.q(j.c, new g_2())).w(imageView);
    }

    /**
     * Returns true, while PicassoImageLoader returns false.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }
}
