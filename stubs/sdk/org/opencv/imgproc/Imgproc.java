/*
 * Stand-in for OpenCV's Imgproc (org.opencv:opencv) with the renamed members the app calls. Each
 * goes to OpenCV's native code, which is not loaded here (UnsatisfiedLinkError).
 */
package org.opencv.imgproc;

import imaging.Contour;
import imaging.Point2;
import imaging.PointContour;
import imaging.RotatedRectangle;

import org.opencv.core.Mat;

import java.util.List;

public final class Imgproc {
    private Imgproc() {
    }

    public static void a(Mat src, Mat dst) {
        n_a(src.nativeObj, dst.nativeObj);
    }

    public static void b(PointContour curve, PointContour approx, double epsilon) {
        n_b(curve.nativeObj, approx.nativeObj, epsilon);
    }

    public static double c(PointContour curve) {
        return n_c(curve.nativeObj);
    }

    public static RotatedRectangle d(Contour points) {
        double[] r = n_d(points.nativeObj);
        return new RotatedRectangle(r[0], r[1], r[2], r[3]);
    }

    public static double e(Contour contour) {
        return n_e(contour.nativeObj);
    }

    public static void f(Mat src, Mat dst) {
        n_f(src.nativeObj, dst.nativeObj);
    }

    public static void g(Mat src, Mat dst, int code) {
        n_g(src.nativeObj, dst.nativeObj, code);
    }

    public static void i(Mat src, Mat dst, Mat kernel, Point2 anchor) {
        n_i(src.nativeObj, dst.nativeObj, kernel.nativeObj, anchor.x, anchor.y);
    }

    public static void j(Mat image, List<Contour> contours, Mat hierarchy) {
        contours.clear();
        for (long addr : n_j(image.nativeObj, hierarchy.nativeObj)) {
            contours.add(new Contour(addr));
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
