/*
 * Tests mobile and DTH recharges through Robolectric against the stub server. Each run starts with
 * the shared RechargeCache emptied and a signed-in session. The flows pick an operator, a circle
 * and a plan from server-filled dialogs and lists, submit, and then look for the transaction id in
 * the recharge statement. The last test checks the submit checks in order, then stops the server
 * to show that operator and circle lists are served from the cache filled earlier.
 */
package recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.rudrapayment.R;
import com.app.rudrapayment.stub.ApiServer;
import com.app.rudrapayment.ui.MainActivity;
import com.app.rudrapayment.ui.recharge.ActivityEnterNumber;
import com.app.rudrapayment.ui.reciept.TransactionReceipt;
import com.app.rudrapayment.ui.report.RechargeTxnReport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cache.RechargeCache;
import testutil.AppTest;

public class RechargeTest extends AppTest {
    /**
     * The cache is a shared singleton; clearing it makes every test load its lists from the server
     * first.
     */
    @Before
    public void emptyCaches() {
        RechargeCache.INSTANCE.mobileOperators().clear();
        RechargeCache.INSTANCE.dthOperators().clear();
        RechargeCache.INSTANCE.circles().clear();
        signIn();
    }

    @Test
    public void mobileRechargeFromHome() {
        ActivityEnterNumber screen = fromHome("Mobile", "MOBILE");
        RecyclerView plans = screen.findViewById(R.id.rv_plans), types = screen.findViewById(R.id.rv_plan_type);
        ((TextView) screen.findViewById(R.id.et_number)).setText("9876543210");
        pick(screen, R.id.tv_operator, "Jio");
        pick(screen, R.id.tv_circle, "Mumbai");
        // rechargeTypeId 1 (first type) and circleId 3 sent: the Mumbai plan, no talktime plan
        waitFor(() -> plans.getChildCount() == 2);
        // The plan type row holds three types; the first is the one sent.
        assertEquals(3, types.getChildCount());
        assertNotNull(find(plans, "Mumbai special: 1.5GB/day, unlimited calls"));
        find(types, "Talktime").performClick();
        // Both conditions are needed, because the plan list is rebuilt after the Talktime request
        // returns.
        waitFor(() -> find(plans, "₹100") != null && plans.getChildCount() == 1);
        find(plans, "₹100").performClick();
        // Tapping a plan copies its amount into the amount field.
        assertEquals("100", text(screen, R.id.et_amount));
        submitAndCheck(screen, "100", "Jio");
    }

    @Test
    public void dthRechargeFromHome() {
        ActivityEnterNumber screen = fromHome("DTH", "DTH");
        RecyclerView plans = screen.findViewById(R.id.rv_plans);
        // DTH has no circle, so the circle field is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_circle).getVisibility());
        ((TextView) screen.findViewById(R.id.et_number)).setText("1029384756");
        pick(screen, R.id.tv_operator, "Tata Play");
        // only operatorId sent; a plan name equal to its channels shows once, else name and channels
        waitFor(() -> plans.getChildCount() == 2);
        assertNotNull(find(plans, "Sports Pack"));
        assertNotNull(find(plans, "Hindi Basic\nStar Plus, Sony TV, Zee TV"));
        find(plans, "₹199").performClick();
        submitAndCheck(screen, "199", "Tata Play");
    }

    @Test
    public void emptyFieldsRefusedAndListsCached() throws Exception {
        ActivityEnterNumber screen = open("MOBILE");
        // The checks run in order: number, operator, circle, amount, each refused with its own
        // toast and no screen started.
        refused(screen, "Please enter the number");
        ((TextView) screen.findViewById(R.id.et_number)).setText("9876543210");
        refused(screen, "Please select an operator");
        pick(screen, R.id.tv_operator, "Airtel");
        refused(screen, "Please select a circle");
        pick(screen, R.id.tv_circle, "Rajasthan");
        refused(screen, "Please enter the amount");
        assertNull(shadowOf(screen).getNextStartedActivity());

        // With the server stopped, this screen can fill its dialogs only from the cache filled by
        // the first open.
        server.stop();
        ActivityEnterNumber cached = open("MOBILE");
        pick(cached, R.id.tv_operator, "BSNL");
        pick(cached, R.id.tv_circle, "Delhi NCR");
        // Four mobile operators stay in the cache.
        assertEquals(4, RechargeCache.INSTANCE.mobileOperators().size());
        // Starts the stub server again and stores it back in the shared field.
        server = ApiServer.start(8765);
    }

    /**
     * Waits for the home tile text, taps it, and checks the target class and the type extra
     * together in one assertion.
     */
    private ActivityEnterNumber fromHome(String tile, String type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getWindow().getDecorView();
        waitFor(() -> find(home, tile) != null);
        find(home, tile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityEnterNumber.class.getName() + type, next.getComponent().getClassName() + next.getStringExtra("type"));
        return Robolectric.buildActivity(ActivityEnterNumber.class, next).setup().get();
    }

    private static ActivityEnterNumber open(String type) {
        return Robolectric.buildActivity(ActivityEnterNumber.class, new Intent().putExtra("type", type)).setup().get();
    }

    private static void submitAndCheck(ActivityEnterNumber screen, String amount, String operator) {
        screen.findViewById(R.id.btn_submit).performClick();
        // The screen finishes itself once the recharge reply arrives.
        waitFor(screen::isFinishing);
        Intent receipt = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransactionReceipt.class.getName(), receipt.getComponent().getClassName());
        // Status, transaction type and amount are joined so that one assertion checks all three
        // extras.
        assertEquals("success recharge " + amount, receipt.getStringExtra("status") + " " + receipt.getStringExtra("txnType") + " " + receipt.getStringExtra("amount"));
        assertTrue(receipt.getStringExtra("response").contains(operator));
        String txnId = receipt.getStringExtra("txnId");
        Activity statement = Robolectric.buildActivity(RechargeTxnReport.class,
                new Intent().putExtra("type", "rechargeStatement").putExtra("label", "Recharge")).setup().get();
        // The statement loads asynchronously, so the test waits until a view shows this
        // transaction id.
        waitFor(() -> find(statement.getWindow().getDecorView(), txnId) != null);
    }

    /**
     * Waits until a showing dialog lists the name, taps it, and expects the field to show the same
     * name.
     */
    private static void pick(Activity a, int field, String name) {
        a.findViewById(field).performClick();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), name) != null;
        });
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name).performClick();
        assertEquals(name, text(a, field));
    }

    private static void refused(Activity a, String toast) {
        a.findViewById(R.id.btn_submit).performClick();
        // The toast is read right after the click, so these checks must run synchronously, with no
        // request.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    }
