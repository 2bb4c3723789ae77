/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package common;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String message) {
        Log.d("RudraPayment", String.valueOf(message));
    }
}
