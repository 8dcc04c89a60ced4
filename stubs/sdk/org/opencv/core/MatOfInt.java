/*
 * Stand-in for OpenCV's MatOfInt (org.opencv:opencv) as the app uses it: the channel pairs that
 * Core.mixChannels takes. It keeps the values in Java; Core.mixChannels hands them to OpenCV's
 * native code, which is not loaded here (UnsatisfiedLinkError).
 */
package org.opencv.core;

public class MatOfInt {
    private final int[] values;

    public MatOfInt(int... values) {
        this.values = values;
    }

    public int[] toArray() {
        return values;
    }
}
