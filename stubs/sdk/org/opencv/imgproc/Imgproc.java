/*
 * Stand-in for OpenCV's Imgproc (org.opencv:opencv) with the members the app calls, most of them
 * under their shrinker-renamed names (with the shrinker's fewer parameters). Each
 * goes to OpenCV's native code, which is not loaded here (UnsatisfiedLinkError).
 */
package org.opencv.imgproc;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;

import java.util.List;

/**
 * Each method hands the native addresses of its matrices to a native function of its own, and most
 * return nothing. boundingRect truncates the four returned doubles into an integer Rect. j clears
 * the given list before adding one MatOfPoint per returned address.
 */
public final class Imgproc {
    private Imgproc() {
    }

    public static void a(Mat src, Mat dst) {
        n_a(src.nativeObj, dst.nativeObj);
    }

    public static void b(MatOfPoint2f curve, MatOfPoint2f approx, double epsilon) {
        n_b(curve.nativeObj, approx.nativeObj, epsilon);
    }

    public static double c(MatOfPoint2f curve) {
        return n_c(curve.nativeObj);
    }

    public static Rect boundingRect(MatOfPoint points) {
        double[] r = n_d(points.nativeObj);
        return new Rect((int) r[0], (int) r[1], (int) r[2], (int) r[3]);
    }

    public static double contourArea(MatOfPoint contour) {
        return n_e(contour.nativeObj);
    }

    public static void f(Mat src, Mat dst) {
        n_f(src.nativeObj, dst.nativeObj);
    }

    public static void cvtColor(Mat src, Mat dst, int code) {
        n_g(src.nativeObj, dst.nativeObj, code);
    }

    public static void i(Mat src, Mat dst, Mat kernel, Point anchor) {
        n_i(src.nativeObj, dst.nativeObj, kernel.nativeObj, anchor.x, anchor.y);
    }

    public static void j(Mat image, List<MatOfPoint> contours, Mat hierarchy) {
        contours.clear();
        for (long addr : n_j(image.nativeObj, hierarchy.nativeObj)) {
            contours.add(new MatOfPoint(addr));
        }
    }

    public static void k(Mat src, Mat dst) {
        n_k(src.nativeObj, dst.nativeObj);
    }

    private static native void n_a(long src, long dst);

    private static native void n_b(long curve, long approx, double epsilon);

    private static native double n_c(long curve);

    private static native double[] n_d(long points);

    private static native double n_e(long contour);

    private static native void n_f(long src, long dst);

    private static native void n_g(long src, long dst, int code);

    private static native void n_i(long src, long dst, long kernel, double ax, double ay);

    private static native long[] n_j(long image, long hierarchy);

    private static native void n_k(long src, long dst);
}
