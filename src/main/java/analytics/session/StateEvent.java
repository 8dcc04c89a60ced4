/*
 * Report parameters carrying an app state change as fl.app.current.state and fl.app.previous.state
 * on top of the base JSON.
 */
package analytics.session;

import org.json.JSONException;
import org.json.JSONObject;

public final class StateEvent extends ReportParams {

    public final int currentState;
    public final int previousState;

    public StateEvent(int previousState, int currentState) {
        // Any negative state becomes -1: StateEvent(-5, 2) keeps previous -1 and current 2.
        this.previousState = previousState < 0 ? -1 : previousState;
        this.currentState = currentState < 0 ? -1 : currentState;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("fl.app.current.state", currentState);
        json.put("fl.app.previous.state", previousState);

        return json;
    }


}
