package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.rudrapayment.stub.ApiServer;

import java.util.function.BooleanSupplier;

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
        server = ApiServer.start(8765);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the seeded user's session as a sign-in does. */
    protected static void signIn() {
        Prefs.putString("user_id", "1");
        Prefs.putString("user_mobile", "9876543210");
        Prefs.putString("user_name", "Ravi Kumar");
        Prefs.putString("address", "Plot 12, MG Road, Jaipur");
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads); fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
