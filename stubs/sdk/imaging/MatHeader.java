/*
 * Stand-in for the shape of an OpenCV Mat (org.opencv:opencv) under the name the app uses:
 * rows, columns and type.
 */
package imaging;

public class MatHeader {
    public final int rows;
    public final int cols;
    public final int type;

    public MatHeader(int rows, int cols, int type) {
        this.rows = rows;
        this.cols = cols;
        this.type = type;
    }
}
