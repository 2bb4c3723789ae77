/*
 * Stateless helpers for running a block in place, copying text to the clipboard with a confirming
 * toast, and turning underscore-separated codes into title-case words.
 */
package ui.extensions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import kotlin.jvm.functions.Function0;

public final class BackgroundRunner {
    private BackgroundRunner() {
    }

    /** Runs block at once on the calling thread; exceptions reach the caller. */
    public static void run(Function0<?> block) {
        block.invoke();
    }

    public static void copyToClipboard(Fragment fragment, String text, String message) {
        Context context = fragment.requireContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** "mobile_recharge" becomes "Mobile Recharge". */
    public static String formatProduct(String product) {
        if (product == null) return "";
        StringBuilder out = new StringBuilder();
        // Underscores become spaces and runs of whitespace split the words, so "a__b" yields "A
        // B".
        for (String word : product.replace('_', ' ').trim().split("\\s+")) {
            // An empty or all-blank input splits into one empty word, which is skipped, so the
            // result is "".
            if (word.isEmpty()) continue;
            if (out.length() > 0) out.append(' ');
            // First letter upper case and the rest lower, so "DTH" becomes "Dth".
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return out.toString();
    }
}
