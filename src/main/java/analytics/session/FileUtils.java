/*
 * Static file helpers: making sure a file's parent directory exists, deleting a file or directory
 * tree depth first, and reading a whole file into a String, with failure reported as false or
 * null.
 */
package analytics.session;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public final class FileUtils {

    public static boolean ensureParentDir(File file) {
        if (file == null) return false;
        File absolute = file.getAbsoluteFile();
        if (absolute == null) return false;
        File parent = file.getParentFile();
        // A relative name such as "a.txt" has no parent, so there is nothing to create and the
        // call succeeds.
        if (parent == null) return true;
        // mkdirs returns false when the directory already exists, so the isDirectory check turns
        // that case into success.
        if (!parent.mkdirs() && !parent.isDirectory()) {
            "Unable to create persistent dir: ".concat(String.valueOf(parent));
            return false;
        }
        return true;
    }

    public static boolean deleteRecursive(File file) {
        if (file.isDirectory()) {
            String[] kids = file.list();
            for (String child : kids) {
                boolean success = deleteRecursive(new File(file, child));
                // The first child that cannot be deleted stops the walk and leaves the rest in
                // place.
                if (!success) return false;
            }
            // The directory itself goes last, since File.delete fails on a non-empty directory.
            return file.delete();
        } else {
            return file.delete();
        }
    }

    public static String readFileToString(File file) {
        if (file == null || !file.exists()) return null;
        file.getAbsolutePath();

        FileInputStream fis = null;
        String string = null;
        StringBuilder builder;

        try {
            fis = new FileInputStream(file);
            builder = new StringBuilder();
            byte[] buffer = new byte[1024];
            int at = 0;
            // Each chunk of up to 1024 bytes is decoded with the platform's default charset, and
            // the loop ends once read returns -1.
            while ((at = fis.read(buffer)) > 0) {
                builder.append(new String(buffer, 0, at));
            }
        } catch (Throwable ignore) {
            String thr = Log.getStackTraceString(ignore);
            // Dropping the builder makes a read error return null instead of a partial string.
            builder = null;
        } finally {
            StreamUtils.closeQuietly(fis);
        }

        if (builder != null) {
            string = builder.toString();
        }
        return string;
    }
}
