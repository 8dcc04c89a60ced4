/*
 * Contract for putting images into an ImageView from a URL with a fallback drawable, from a
 * drawable resource at a given width and height, or from a chat message tied to a RecyclerView
 * holder, each with an optional tag, plus argument-free release and cancel calls.
 */
package com.aldania.conversationsdk.ui2;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.aldania.conversationsdk.message.ChatMessage;

public interface ImageLoader {
    void loadUrl(ImageView imageView, @Nullable String url, @DrawableRes int defaultImage, @Nullable Object tag);

    void loadResource(ImageView imageView, @DrawableRes int resource, @Nullable int width, @Nullable int height, @Nullable Object tag);

    void loadMessage(ImageView imageView, @Nullable ChatMessage message, RecyclerView.ViewHolder holder, @Nullable Object tag);

    void release();

    void cancel();
}
