/*
 * Stand-in for OpenCV's Point (org.opencv:opencv): a point of double coordinates.
 */
package org.opencv.core;

public class Point {
    public double x;
    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "{" + x + ", " + y + "}";
    }
}
