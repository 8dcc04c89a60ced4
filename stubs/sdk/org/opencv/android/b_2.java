/*
 * Stand-in for OpenCV's Android loader (org.opencv:opencv), under the short name the app calls.
 * a() loads the native library as OpenCV does; no native OpenCV library is shipped here, so it
 * throws UnsatisfiedLinkError and the app takes its own no-native path (auto capture off).
 */
package org.opencv.android;

public final class b_2 {
    private b_2() {
    }

    public static void a() {
        System.loadLibrary("opencv_java4");
    }
}
