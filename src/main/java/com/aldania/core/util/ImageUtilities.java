package com.aldania.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap helpers for the map balloon thumbnails.
 */
public final class ImageUtilities {

    private ImageUtilities() {
    }

    /**
     * Returns the thumbnail with rounded corners (radius a tenth of its shorter side) on a
     * transparent ARGB_8888 bitmap of the same size, for the map balloons.
     */
    public static Bitmap transformBitmap(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = Math.min(width, height) / 10f;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }
}
