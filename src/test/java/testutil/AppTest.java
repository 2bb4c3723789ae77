/*
 * Before every test, starts a fresh ApiServer on port 8765 and drops the EventBus default, and
 * after every test stops the server. signIn stores a session, find locates a tappable view by its
 * text, and waitFor lets replies from worker threads reach the main looper.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.rudrapayment.stub.ApiServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.Prefs;

/** Base of the app's tests: the API stand-in on the base_url port, a signed-in user, and waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test resets users, transactions and OTPs, since start reloads the seed
        // each time.
        server = ApiServer.start(8765);
        // A bus of its own: screens other tests left started stay subscribed to the process-wide default.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Nulling the static field makes EventBus.getDefault create a new bus on its next call.
        bus.set(null, null);
    }

    @After
    public void stopServer() {
        // stop(0) frees the port at once, so the next test's server can bind it again.
        server.stop();
    }

    /** Stores the seeded user's session as a sign-in does. */
    protected static void signIn() {
        // The values match what the seeded user 1 gets back from login, so signed-in tests see the
        // same session a real sign-in stores.
        Prefs.putString("user_id", "1");
        Prefs.putString("user_mobile", "9876543210");
        Prefs.putString("user_name", "Ravi Kumar");
        Prefs.putString("address", "Plot 12, MG Road, Jaipur");
    }

    /** The innermost clickable view (a row or tile) holding the text, or the text view itself. */
    protected static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                // A clickable match is passed up unchanged. Otherwise the nearest clickable
                // ancestor that is not a RecyclerView takes its place, so a tap lands on the row
                // rather than on the list.
                if (hit != null) return !hit.isClickable() && v.isClickable() && !(v instanceof RecyclerView) ? v : hit;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads); fails after 20 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // The condition is checked after each idle, so it is tried at least once even past the
            // deadline. The 20 ms sleeps between checks let worker threads deliver their replies.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 20 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
