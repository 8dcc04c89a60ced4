/*
 * Adds one boolean key, fl.ccpa.optout, to the base ReportParams JSON, using the flag fixed at
 * construction.
 */
package analytics.session;

import org.json.JSONException;
import org.json.JSONObject;

// CCPA opt-out flag as report parameters
public final class CcpaOptOutEvent extends ReportParams {

    public final boolean optedOut;

    public CcpaOptOutEvent(boolean initialOptedOut) {
        this.optedOut = initialOptedOut;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // put replaces any value the base JSON already holds under this key.
        json.put("fl.ccpa.optout", optedOut);

        return json;
    }
}
