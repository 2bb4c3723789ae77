/*
 * One static Gson serves both toJson and getGson, so writing and reading use the same default
 * configuration.
 */
package ui.extensions;

import com.google.gson.Gson;

import org.json.JSONObject;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** The key's value as text; "" when the key is missing or null. */
    public static String getString(JSONObject obj, String key) {
        return obj == null || obj.isNull(key) ? "" : obj.optString(key);
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
