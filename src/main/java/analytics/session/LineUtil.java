/*
 * Holds the platform line separator, read once from the line.separator system property.
 */
package analytics.session;

public final class LineUtil {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
}
