/*
 * Static helpers for text, fields, statuses and links, used across screens. The empty checks
 * differ in strictness: isEmpty takes any object through toString, isNullOrEmpty counts spaces as
 * content, and isEmptyOrBlank does not. Amount formatting always uses US symbols, so its output
 * does not change with the device locale.
 */
package ui.extensions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import cache.RechargeCache;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(Object value) {
        return value == null || value.toString().isEmpty();
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmptyOrBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** True when every field holds some non-blank text. */
    public static boolean areAllFilled(EditText[] fields) {
        for (EditText field : fields) {
            // Stops at the first field isEmptyText reports as empty. An empty array gives true.
            if (ViewExtensionsKt.isEmptyText(field)) return false;
        }
        return true;
    }

    /** "1234.5" becomes "1,234.50"; text that is not a number is returned unchanged. */
    public static String formatAmount(String amount) {
        if (amount == null) return "";
        try {
            DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
            // BigDecimal keeps the exact decimal digits before rounding to two places, so
            // "1234.567" gives "1,234.57".
            return format.format(new BigDecimal(amount.trim()));
        } catch (NumberFormatException e) {
            // Text such as "12a" or "" fails BigDecimal parsing and is returned as given.
            return amount;
        }
    }

    public static String getMessage(JSONObject response) {
        // isNull covers both a missing key and a JSON null. optString alone would return the text
        // "null" for a JSON null.
        return response.isNull("message") ? "" : response.optString("message");
    }

    public static String getStatus(JSONObject response) {
        return response.isNull("status") ? "" : response.optString("status");
    }

    /** AEPS/micro-ATM transaction codes to labels; unknown codes are shown as given. */
    public static String getTxnTypeLabel(String type) {
        if (type == null) return "NA";
        // Matching ignores case, so "cw" and "CW" map the same way, but the default branch returns
        // the original text, not the upper-cased one.
        switch (type.toUpperCase(Locale.ROOT)) {
            case "BE":
            case "BAL":
                return "Balance Enquiry";
            case "CW":
                return "Cash Withdrawal";
            case "MS":
                return "Mini Statement";
            case "AP":
            case "M":
                return "Aadhaar Pay";
            case "CD":
                return "Cash Deposit";
            default:
                return type;
        }
    }

    public static String getAepsTypeName(String type) {
        return getTxnTypeLabel(type);
    }

    public static boolean isSuccess(String status) {
        if (status == null) return false;
        String s = status.toLowerCase(Locale.ROOT);
        // Matches four success values regardless of case, including the code "00". Anything else,
        // such as "pending", is false.
        return s.equals("success") || s.equals("00") || s.equals("approved") || s.equals("successful");
    }

    public static boolean isValidUrl(String url) {
        return !isEmptyOrBlank(url) && URLUtil.isNetworkUrl(url);
    }

    /** Trims the url, drops line breaks and encodes spaces. */
    public static String sanitizeUrl(String url) {
        if (url == null) return "";
        // A path such as " /my file\n" becomes "/my%20file".
        return url.replace("\n", "").replace("\r", "").trim().replace(" ", "%20");
    }

    public static void openLink(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sanitizeUrl(url)));
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK. When no app can handle
        // the link, a toast is shown instead of letting ActivityNotFoundException propagate.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can open this link", Toast.LENGTH_SHORT).show();
        }
    }

    /** Drops the process-wide cached lists of the signed-in session. */
    public static void clearAll() {
        // Only these three caches are emptied; Prefs values are left untouched.
        RechargeCache.INSTANCE.mobileOperators().clear();
        RechargeCache.INSTANCE.dthOperators().clear();
        RechargeCache.INSTANCE.circles().clear();
    }
}
