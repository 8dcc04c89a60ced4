/*
 * Stand-in for OpenCV's Mat (org.opencv:opencv) with the renamed members the app calls. Every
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

    /** Copies data into the matrix from its first element on. */
    public int h(byte[] data) {
        return n_put(nativeObj, 0, 0, data.length, data);
    }

    /** The matrix's rows, columns and type. */
    public MatHeader m() {
        return new MatHeader(n_rows(nativeObj), n_cols(nativeObj), n_type(nativeObj));
    }

    @Override
    public Mat clone() {
        return new Mat(n_clone(nativeObj));
    }

    private static native long n_Mat();

    private static native long n_Mat(int rows, int cols, int type);

    private static native int n_put(long self, int row, int col, int count, byte[] data);

    private static native int n_rows(long self);

    private static native int n_cols(long self);

    private static native int n_type(long self);

    private static native long n_clone(long self);
}
