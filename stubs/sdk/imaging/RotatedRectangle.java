/*
 * Stand-in for the rectangle OpenCV (org.opencv:opencv) fits around a contour, under the name the
 * app uses, with the fields its callers read.
 */
package imaging;

public class RotatedRectangle {
    public double x;
    public double y;
    public double width;
    public double height;

    public RotatedRectangle(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "{ " + x + ", " + y + " " + width + "x" + height + " }";
    }
}
