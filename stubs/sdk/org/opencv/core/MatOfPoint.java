/*
 * Stand-in for OpenCV's MatOfPoint (org.opencv:opencv), a matrix of integer points; its members
 * go to OpenCV's native code, which is not loaded here (UnsatisfiedLinkError).
 */
package org.opencv.core;

public class MatOfPoint extends Mat {
    public MatOfPoint(long addr) {
        super(addr);
    }
}
