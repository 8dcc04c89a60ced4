/*
 * Stand-in for the channel pairs OpenCV's mixChannels (org.opencv:opencv) takes, under the name
 * the app uses.
 */
package imaging;

public class TermCriteriaCallback {
    public final int[] fromTo;

    public TermCriteriaCallback(int[] fromTo) {
        this.fromTo = fromTo;
    }
}
