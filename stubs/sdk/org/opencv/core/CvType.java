/*
 * Stand-in for OpenCV's CvType (org.opencv:opencv), with the matrix type the app uses.
 */
package org.opencv.core;

public final class CvType {
    /** One unsigned 8-bit channel. */
    public static final int CV_8UC1 = 0;

    private CvType() {
    }
}
