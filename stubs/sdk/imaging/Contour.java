/*
 * Stand-in for OpenCV's MatOfPoint (org.opencv:opencv) under the name the app uses; its members
 * go to OpenCV's native code, which is not loaded here (UnsatisfiedLinkError).
 */
package imaging;

import org.opencv.core.Mat;

public class Contour extends Mat {
    public Contour(long addr) {
        super(addr);
    }

    /** Number of points. */
    public long o() {
        return n_total(nativeObj);
    }

    /** Copies the points as consecutive (x, y) pairs into data. */
    public int g(int[] data) {
        return n_get(nativeObj, data);
    }

    private static native long n_total(long self);

    private static native int n_get(long self, int[] data);
}
