package handlers;

import com.aldania.core.data.gdc.GdcResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads the chat responses: their error code, and their named fields (the response object as
 * JSON, so any response class that declares the field serves).
 */
final class ConversationResults {

    private static final Gson GSON = new Gson();

    private ConversationResults() {
    }

    static int errorCode(Object data) {
        return data instanceof GdcResponse ? GdcResponse.getCode((GdcResponse) data) : -1;
    }

    static Fields fields(Object data) {
        JsonObject json = null;
        if (data != null) {
            JsonElement tree = GSON.toJsonTree(data);
            if (tree.isJsonObject()) {
                json = tree.getAsJsonObject();
            }
        }
        return new Fields(json);
    }

    /** Named values of one response; a missing or null value reads as false, "" or 0. */
    static final class Fields {
        private final JsonObject json;

        Fields(JsonObject json) {
            this.json = json;
        }

        private JsonElement get(String name) {
            if (json == null || !json.has(name) || json.get(name).isJsonNull()) {
                return null;
            }
            return json.get(name);
        }

        boolean getBoolean(String name) {
            JsonElement value = get(name);
            return value != null && value.isJsonPrimitive() && value.getAsBoolean();
        }

        String getString(String name) {
            JsonElement value = get(name);
            return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
        }

        int getInt(String name) {
            JsonElement value = get(name);
            try {
                return value != null && value.isJsonPrimitive() ? value.getAsInt() : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
