/*
 * Report parameters that add no keys; toJson returns the base ReportParams JSON as is.
 */
package analytics.session;

import org.json.JSONException;
import org.json.JSONObject;

public final class BasicReportParams extends ReportParams {

    @Override
    public final JSONObject toJson() throws JSONException {
        return super.toJson();
    }
}
