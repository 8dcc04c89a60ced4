/*
 * Stand-in for OpenCV's CvType (org.opencv:opencv) under the name the app uses.
 */
package imaging;

public final class MatType {
    /** One unsigned 8-bit channel (CV_8UC1). */
    public static final int BYTE_TYPE = 0;

    private MatType() {
    }
}
