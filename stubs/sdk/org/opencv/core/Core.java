/*
 * Stand-in for OpenCV's Core (org.opencv:opencv) with the renamed member the app calls; it goes
 * to OpenCV's native code, which is not loaded here (UnsatisfiedLinkError).
 */
package org.opencv.core;

import imaging.TermCriteriaCallback;

import java.util.List;

public final class Core {
    private Core() {
    }

    /** Copies channels from src to dst as the pairs in fromTo say (mixChannels). */
    public static void b(List<Mat> src, List<Mat> dst, TermCriteriaCallback fromTo) {
        long[] s = new long[src.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = src.get(i).nativeObj;
        }
        long[] d = new long[dst.size()];
        for (int i = 0; i < d.length; i++) {
            d[i] = dst.get(i).nativeObj;
        }
        mixChannels_0(s, d, fromTo.fromTo);
    }

    private static native void mixChannels_0(long[] src, long[] dst, int[] fromTo);
}
