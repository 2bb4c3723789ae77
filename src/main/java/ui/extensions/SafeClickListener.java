/*
 * Gates a click action by time. lastClickTime uses the elapsed-realtime clock, so changes to the
 * wall clock do not affect the gate.
 */
package ui.extensions;

import android.os.SystemClock;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Click listener that ignores clicks coming within interval ms of the last accepted one.
 */
public final class SafeClickListener implements View.OnClickListener {
    private final int interval;
    private final Function1<? super View, ?> onSafeClick;
    private long lastClickTime;

    public SafeClickListener(int interval, Function1<? super View, ?> onSafeClick, int mask, DefaultConstructorMarker marker) {
        // When bit 1 of mask is set, the interval is 1000 ms instead of the given value.
        this.interval = (mask & 1) != 0 ? 1000 : interval;
        this.onSafeClick = onSafeClick;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // With an interval of 1000, a click at 5000 ms after one accepted at 4500 is dropped and
        // the stamp stays at 4500. The first click always passes, because lastClickTime starts at
        // 0.
        if (lastClickTime != 0 && now - lastClickTime < interval) return;
        lastClickTime = now;
        onSafeClick.invoke(v);
    }
}
