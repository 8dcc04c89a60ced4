/*
 * Stand-in for OpenCV's Point (org.opencv:opencv) under the name the app uses.
 */
package imaging;

public class Point2 {
    public double x;
    public double y;

    public Point2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "{" + x + ", " + y + "}";
    }
}
