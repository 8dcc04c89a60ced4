/*
 * Stand-in for OpenCV's MatOfPoint2f (org.opencv:opencv), a matrix of float points; its members
 * go to OpenCV's native code, which is not loaded here (UnsatisfiedLinkError).
 */
package org.opencv.core;

public class MatOfPoint2f extends Mat {
    public MatOfPoint2f() {
        super();
    }

    public MatOfPoint2f(Point... points) {
        super();
        float[] data = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            data[i * 2] = (float) points[i].x;
            data[i * 2 + 1] = (float) points[i].y;
        }
        n_fromArray(nativeObj, data);
    }

    private static native void n_fromArray(long self, float[] data);
}
