/*
 * Starts activities by class, with optional extras. Every Fragment overload resolves the
 * fragment's context and goes through the Context version, so the flag logic sits in one place.
 * requireContext throws when the fragment is not attached.
 */
package ui.extensions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class NavigationUtils {
    private NavigationUtils() {
    }

    public static void openActivity(Context context, Class<?> target, Bundle extras) {
        Intent intent = new Intent(context, target);
        if (extras != null) intent.putExtras(extras);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openActivity(Fragment fragment, Class<?> target, Bundle extras) {
        openActivity(fragment.requireContext(), target, extras);
    }

    public static void openActivity(Fragment fragment, Class<?> target) {
        openActivity(fragment.requireContext(), target, null);
    }

    /** Opens target with the screen type (e.g. MOBILE, DTH or a BBPS category slug) under "type". */
    public static void openScreen(Fragment fragment, Class<?> target, String type) {
        Bundle extras = new Bundle();
        extras.putString("type", type);
        openActivity(fragment.requireContext(), target, extras);
    }
}
