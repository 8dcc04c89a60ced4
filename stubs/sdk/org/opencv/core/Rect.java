/*
 * Stand-in for OpenCV's Rect (org.opencv:opencv), the upright rectangle that Imgproc's
 * boundingRect fits around a contour, with the fields its callers read.
 */
package org.opencv.core;

public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "{" + x + ", " + y + ", " + width + "x" + height + "}";
    }
}
