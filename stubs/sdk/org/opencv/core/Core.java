/*
 * Stand-in for OpenCV's Core (org.opencv:opencv) with the member the app calls; it goes
 * to OpenCV's native code, which is not loaded here (UnsatisfiedLinkError).
 */
package org.opencv.core;

import java.util.List;

public final class Core {
    private Core() {
    }

    /** Copies channels from src to dst as the pairs in fromTo say. */
    public static void mixChannels(List<Mat> src, List<Mat> dst, MatOfInt fromTo) {
        long[] s = new long[src.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = src.get(i).nativeObj;
        }
        long[] d = new long[dst.size()];
        for (int i = 0; i < d.length; i++) {
            d[i] = dst.get(i).nativeObj;
        }
        mixChannels_0(s, d, fromTo.toArray());
    }

    private static native void mixChannels_0(long[] src, long[] dst, int[] fromTo);
}
