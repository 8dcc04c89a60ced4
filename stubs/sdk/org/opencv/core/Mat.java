/*
 * Stand-in for OpenCV's Mat (org.opencv:opencv) with the members the app calls, one of them (m)
 * under its shrinker-renamed name. Every
 * member goes to OpenCV's native code, which is not loaded here, so a call throws
 * UnsatisfiedLinkError as OpenCV itself does without its library.
 */
package org.opencv.core;

import imaging.MatHeader;

public class Mat {
    public final long nativeObj;

    protected Mat(long addr) {
        nativeObj = addr;
    }

    public Mat() {
        this(n_Mat());
    }

    public Mat(int rows, int cols, int type) {
        this(n_Mat(rows, cols, type));
    }

    public Mat(MatHeader header) {
        this(n_Mat(header.rows, header.cols, header.type));
    }

    /** Copies data into the matrix from element (row, col) on. */
    public int put(int row, int col, byte[] data) {
        return n_put(nativeObj, row, col, data.length, data);
    }

    /** Number of elements (points, in a matrix of points). */
    public long total() {
        return n_total(nativeObj);
    }

    /** Copies the elements from (row, col) on into data, a point's coordinates one after another. */
    public int get(int row, int col, int[] data) {
        return n_get(nativeObj, row, col, data);
    }

    /** Copies the elements from (row, col) on into data, a point's coordinates one after another. */
    public int get(int row, int col, float[] data) {
        return n_get(nativeObj, row, col, data);
    }

    /** The matrix's rows, columns and type. */
    public MatHeader m() {
        return new MatHeader(n_rows(nativeObj), n_cols(nativeObj), n_type(nativeObj));
    }

    @Override
    public Mat clone() {
        return new Mat(n_clone(nativeObj));
    }

    /** Frees the matrix's native memory. */
    public void release() {
        n_release(nativeObj);
    }

    private static native long n_Mat();

    private static native long n_Mat(int rows, int cols, int type);

    private static native int n_put(long self, int row, int col, int count, byte[] data);

    private static native long n_total(long self);

    private static native int n_get(long self, int row, int col, int[] data);

    private static native int n_get(long self, int row, int col, float[] data);

    private static native int n_rows(long self);

    private static native int n_cols(long self);

    private static native int n_type(long self);

    private static native long n_clone(long self);

    private static native void n_release(long self);
}
