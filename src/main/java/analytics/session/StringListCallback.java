/*
 * Single-method callback that receives a list of strings as its result.
 */
package analytics.session;

import java.util.List;

public interface StringListCallback {
    public void onResult(List<String> list);
}
