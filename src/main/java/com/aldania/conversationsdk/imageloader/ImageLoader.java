/*
 * Loads images into an ImageView from a Uri, in full-size and thumbnail forms. Each form comes in
 * two variants, one taking an error resource id and one taking an error Drawable, and every
 * variant also takes a placeholder resource. An isAvailable query goes with them.
 */
package com.aldania.conversationsdk.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {

  boolean isAvailable();

  void loadImage(
      Context context,
      int placeholderRes,
      int errorRes,
      ImageView imageView,
      Uri path);

  void loadImageWithDrawable(
      Context context,
      int placeholderRes,
      Drawable errorDrawable,
      ImageView imageView,
      Uri path);

  void loadThumbnail(
      Context context,
      int placeholderRes,
      int errorRes,
      ImageView imageView,
      Uri path);

  void loadThumbnailWithDrawable(
      Context context,
      int placeholderRes,
      Drawable errorDrawable,
      ImageView imageView,
      Uri path);
}
