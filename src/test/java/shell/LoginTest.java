/*
 * Signs in through ActivityLogin against the ApiServer's login route and checks what the session
 * stores. It also checks how empty and wrong input are refused, that a stored session skips the
 * form, and that openTab swaps the fragment in container. typeAndSubmit builds a fresh login
 * screen each time, so every test starts with the form shown.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import app.home.ServiceHomeFragment;

import com.app.rudrapayment.R;
import com.app.rudrapayment.ui.MainActivity;
import com.app.rudrapayment.ui.auth.ActivityLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import prefs.Prefs;
import testutil.AppTest;

public class LoginTest extends AppTest {
    private ActivityLogin typeAndSubmit(String mobile, String password) {
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void signInStoresTheSessionAndOpensMain() {
        // These credentials must match the seeded user with id 1, since login() compares the
        // password exactly.
        ActivityLogin activity = typeAndSubmit("9876543210", "Rudra@123");
        waitFor(activity::isFinishing);
        // The stored values come from the id, mobile, name and address fields of the login reply's
        // data.
        assertEquals("1", Prefs.getString("user_id"));
        assertEquals("9876543210", Prefs.getString("user_mobile"));
        assertEquals("Ravi Kumar", Prefs.getString("user_name"));
        assertEquals("Plot 12, MG Road, Jaipur", Prefs.getString("address"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldIsRefusedWithoutARequest() {
        ActivityLogin activity = typeAndSubmit("9876543210", "");
        // No request is made, so the toast is read right after the click, without waiting.
        assertEquals(activity.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("", Prefs.getString("user_id"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        typeAndSubmit("9876543210", "wrong");
        // The server answers a wrong password with "Invalid password", which the screen shows as a
        // toast only once the reply is handled.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("password"));
        assertEquals("", Prefs.getString("user_id"));
    }

    @Test
    public void storedSessionSkipsTheLoginScreen() {
        signIn();
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // With a stored session the screen finishes during setup and never inflates the form, so
        // btn_login is null.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(activity.findViewById(R.id.btn_login));
    }

    @Test
    public void openTabSwitchesTheTab() {
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.openTab(R.id.service, false);
        // The fragment change only shows up after the main looper runs, so it is idled before
        // container is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ServiceHomeFragment);
    }
}
