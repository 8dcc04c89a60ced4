/*
 * Works out an on-screen size for an image so it fills the activity's display width or height
 * without distortion. getFitSize reads the stored pixel size through getImageBounds, which decodes
 * only the image header. It swaps the axes when isRotatedImage finds an EXIF rotation of 90 or 270
 * degrees, then scales both axes by the smaller screen-to-image ratio. A null activity yields 0x0,
 * and a zero height yields a MAX_DIMENSION square.
 */
package com.aldania.conversationsdk.image2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;

import com.aldania.conversationsdk.basicbuilt.ConversationLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ImageSizeCalculator {
    /**
     * Returned for both axes by getFitSize when no image height could be read.
     */
    public static final int MAX_DIMENSION = 1600;

    public static Point getFitSize(Uri imagePath, Activity activity) {

        if (activity == null) {
            return new Point(0, 0);
        }

        final Point imageBounds = getImageBounds(activity.getContentResolver(), imagePath);

        int imageWidth = imageBounds.x;
        int imageHeight = imageBounds.y;
        // An EXIF rotation of 90 or 270 degrees shows stored rows as columns, so the displayed
        // width is the stored height.
        if (isRotatedImage(activity, imagePath)) {
            imageWidth = imageBounds.y;
            imageHeight = imageBounds.x;
        }

        // getImageBounds gives 0x0 when the Uri cannot be opened; this check keeps the height
        // factor from becoming infinite.
        if (imageHeight == 0) {
            return new Point(MAX_DIMENSION, MAX_DIMENSION);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        float screenWith = metrics.widthPixels;
        float screenHeight = metrics.heightPixels;

        // The smaller factor scales both axes, so the image fits the screen and keeps its aspect
        // ratio: an 800x600 image on a 1080x1920 screen gives 1080x810.
        float widthToScreenFactor = (float) screenWith / (float) imageWidth;
        float heightToScreenFactor = (float) screenHeight / (float) imageHeight;

        // A tall 1000x4000 image on a 1080x1920 screen gives factors 1.08 and 0.48, so the height
        // factor wins and the result is 480x1920; the int casts drop any fraction.
        if (widthToScreenFactor > heightToScreenFactor) {
            return new Point((int) (imageWidth * heightToScreenFactor), (int) (imageHeight * heightToScreenFactor));
        }

        return new Point((int) (imageWidth * widthToScreenFactor), (int) (imageHeight * widthToScreenFactor));
    }

    /**
     * Reads the EXIF orientation and tells whether the image is rotated by 90 or 270 degrees.
     */
    public static boolean isRotatedImage(final Context context, final Uri imageUri) {
        ExifInterface exif;
        try {
            exif = ExifReader.readExif(UriPathResolver.resolveFilePath(context, imageUri, ".jpg"));
        } catch (Exception e) {
            ConversationLog.INSTANCE.e("c", "could not read exif info of the image: " + imageUri);
            return false;
        }
        // A missing tag yields -1, which matches neither rotation, so the method returns false.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        return orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270;
    }

    public static Point getImageBounds(ContentResolver contentResolver, Uri imagePath) {
        InputStream in = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels, and
            // decodeStream then returns null.
            options.inJustDecodeBounds = true;
            in = contentResolver.openInputStream(imagePath);
            BitmapFactory.decodeStream(in, null, options);
            return new Point(options.outWidth, options.outHeight);
        } catch (FileNotFoundException e) {
            return new Point(0, 0);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
