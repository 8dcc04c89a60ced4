/*
 * Turns text into a barcode bitmap. The zxing MultiFormatWriter encodes the text into a bit
 * matrix, each set bit becomes a black pixel and each clear bit a white one, and the pixel array
 * is copied into an ARGB_8888 bitmap. A WriterException is thrown when the format cannot encode
 * the contents.
 */
package barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws a barcode as a black-on-white bitmap (600 x 200 pixels; the screens stretch it to fit).
 */
public final class BarcodeEncoder {

    private static final int WIDTH = 600;
    private static final int HEIGHT = 200;

    private BarcodeEncoder() {
    }

    public static Bitmap encode(String contents, BarcodeFormat format) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, WIDTH, HEIGHT);
        // The size is read back from the matrix rather than taken from the constants, so the pixel
        // array always matches what the writer produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row: pixel (x, y) sits at y * width + x, so with width 600
            // the pixel (5, 2) is at 1205.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
