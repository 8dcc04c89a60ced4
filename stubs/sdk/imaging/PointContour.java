/*
 * Stand-in for OpenCV's MatOfPoint2f (org.opencv:opencv) under the name the app uses; its members
 * go to OpenCV's native code, which is not loaded here (UnsatisfiedLinkError).
 */
package imaging;

import org.opencv.core.Mat;

public class PointContour extends Mat {
    public PointContour() {
        super();
    }

    public PointContour(Point2... points) {
        super();
        float[] data = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            data[i * 2] = (float) points[i].x;
            data[i * 2 + 1] = (float) points[i].y;
        }
        n_fromArray(nativeObj, data);
    }

    /** Number of points. */
    public long o() {
        return n_total(nativeObj);
    }

    /** Copies the points as consecutive (x, y) pairs into data. */
    public int f(float[] data) {
        return n_get(nativeObj, data);
    }

    private static native void n_fromArray(long self, float[] data);

    private static native long n_total(long self);

    private static native int n_get(long self, float[] data);
}
