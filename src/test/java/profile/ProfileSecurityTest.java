/*
 * Exercises the Profile tab's password change, TPIN reset and logout through Robolectric against
 * the stub server. openProfile signs in, lets the login screen pass straight on to the main
 * screen, opens the profile fragment, and keeps the main activity in a field that loggedOut then
 * inspects. Sheet buttons are pressed through click, which waits out the tap guard and returns any
 * toast shown synchronously. Answers that need the server are awaited with waitToast. Each flow
 * ends by checking which password or OTP the server now accepts.
 */
package profile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.rudrapayment.R;
import com.app.rudrapayment.ui.MainActivity;
import com.app.rudrapayment.ui.auth.ActivityLogin;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prefs.Prefs;
import testutil.AppTest;

public class ProfileSecurityTest extends AppTest {
    private MainActivity main;

    /** Launcher with a stored session, then the Profile tab. */
    private View openProfile() {
        signIn();
        // With a stored session, the login screen starts MainActivity at once; that intent is
        // reused to build the main screen.
        Intent intent = shadowOf(Robolectric.buildActivity(ActivityLogin.class).setup().get()).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.profile).performClick();
        // Idling the main looper runs the pending fragment transaction, so the profile view
        // exists.
        shadowOf(getMainLooper()).idle();
        View root = main.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        assertEquals("9876543210", text(root.findViewById(R.id.tv_mobile)));
        assertEquals("Ravi Kumar", text(root.findViewById(R.id.tv_name)));
        return root;
    }

    private static String text(View v) { return ((TextView) v).getText().toString(); }

    /**
     * Assumes the button shows its dialog synchronously, so the latest dialog is the one just
     * opened.
     */
    private static Dialog open(View root, int button) { root.findViewById(button).performClick(); return ShadowDialog.getLatestDialog(); }

    private static void type(Dialog d, int id, String text) { ((EditText) d.findViewById(id)).setText(text); }

    /** Clicks past the 1 s safe-click guard; returns the toast shown at once. */
    private static String click(Dialog d, int id) {
        // Clearing first means a null result shows that no toast appeared for this click.
        ShadowToast.reset();
        // 1100 ms is just past the 1 s guard, so this press is not dropped as a double tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        d.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitToast(String text) { waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())); }

    /**
     * A logout must start the login screen, finish the current one and set user_id to an empty
     * string.
     */
    private static Intent loggedOut(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("", Prefs.getString("user_id"));
        return next;
    }

    private static void login(Intent intent, String password, boolean signsIn) {
        Activity login = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        // The login screen must not forward on its own, which shows that the session is gone.
        assertNull(shadowOf(login).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.et_mobile)).setText("9876543210");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        if (!signsIn) { waitToast("Invalid password"); return; }
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // After a good login, the session holds user id "1".
        assertEquals("1", Prefs.getString("user_id"));
    }

    @Test
    public void changePasswordLogsOutAndNewPasswordSignsIn() {
        View root = openProfile();
        Dialog sheet = open(root, R.id.btn_change_password);
        type(sheet, R.id.et_new_password, "Pass@456");
        type(sheet, R.id.et_confirm_password, "Pass@456");
        // With the old password empty, nothing is shown and the sheet stays open.
        assertNull(click(sheet, R.id.btn_submit));
        assertTrue(sheet.isShowing());

        type(sheet, R.id.et_old_pass, "Rudra@123");
        type(sheet, R.id.et_confirm_password, "Pass@457");
        // When the confirmation differs from the new password, this toast appears.
        assertEquals("Please enter your new password", click(sheet, R.id.btn_submit));
        assertTrue(sheet.isShowing());

        type(sheet, R.id.et_old_pass, "Wrong@12");
        type(sheet, R.id.et_confirm_password, "Pass@456");
        click(sheet, R.id.btn_submit);
        // A well-formed request closes the sheet before the server answers, so the rejection
        // arrives afterwards as a toast.
        assertFalse(sheet.isShowing());
        waitToast("Old password is incorrect");

        sheet = open(root, R.id.btn_change_password);
        type(sheet, R.id.et_old_pass, "Rudra@123");
        type(sheet, R.id.et_new_password, "Pass@456");
        type(sheet, R.id.et_confirm_password, "Pass@456");
        click(sheet, R.id.btn_submit);
        // Success is shown as an AlertDialog whose OK button logs the user out.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Password changed successfully, please login again\nPlease login again in the app",
                text(alert.findViewById(android.R.id.message)));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = loggedOut(main);
        // The old password must now fail and the new one must sign in.
        login(next, "Rudra@123", false);
        login(next, "Pass@456", true);
    }

    /**
     * Checks the TPIN sheet's checks in order: pin length, matching pins, then OTP length.
     */
    @Test
    public void tpinResetChecksThenVerifiesIssuedOtp() {
        View root = openProfile();
        Dialog sheet = open(root, R.id.btn_change_pin);
        assertEquals("Please enter 4 digit tpin", click(sheet, R.id.btn_continue));
        type(sheet, R.id.et_pin, "12");
        assertEquals("Please enter 4 digit tpin", click(sheet, R.id.btn_continue));
        type(sheet, R.id.et_pin, "1234");
        type(sheet, R.id.et_pin_confirm, "4321");
        assertEquals("Pin and Confirm Pin should be same", click(sheet, R.id.btn_continue));
        type(sheet, R.id.et_pin_confirm, "1234");
        type(sheet, R.id.otp_view, "123");
        assertEquals("Enter 6 digit otp", click(sheet, R.id.btn_continue));
        assertTrue(sheet.isShowing());

        click(sheet, R.id.tv_send_otp);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast's second word is the issued OTP, checked against what the stub server recorded
        // for this number.
        String otp = ShadowToast.getTextOfLatestToast().split(" ")[1];
        assertEquals(server.otp("9876543210"), otp);

        // Picks a code sure to differ from the issued one.
        type(sheet, R.id.otp_view, otp.equals("000000") ? "111111" : "000000");
        click(sheet, R.id.btn_continue);
        // The sheet closes on submit, so the server's rejection comes later as a toast.
        assertFalse(sheet.isShowing());
        waitToast("Invalid OTP");

        sheet = open(root, R.id.btn_change_pin);
        type(sheet, R.id.et_pin, "4321");
        type(sheet, R.id.et_pin_confirm, "4321");
        // The same OTP is still accepted after the earlier wrong attempt.
        type(sheet, R.id.otp_view, otp);
        click(sheet, R.id.btn_continue);
        waitToast("TPIN updated successfully");
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        View root = openProfile();
        root.findViewById(R.id.btn_logout).performClick();
        login(loggedOut(main), "Rudra@123", true);
    }
}
