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

import cache.ActivityAffiliateProductBinding;
import testutil.AppTest;

public class RechargeTest extends AppTest {
    @Before
    public void emptyCaches() {
        ActivityAffiliateProductBinding.INSTANCE.mobileOperators().clear();
        ActivityAffiliateProductBinding.INSTANCE.dthOperators().clear();
        ActivityAffiliateProductBinding.INSTANCE.circles().clear();
        signIn();
    }

    @Test
    public void mobileRechargeFromHome() {
        ActivityEnterNumber screen = fromHome("Mobile", "MOBILE");
        waitFor(() -> list(screen, R.id.rv_plan_type).getChildCount() == 3);
        setText(screen, R.id.et_number, "9876543210");
        pick(screen, R.id.tv_operator, "Jio");
        pick(screen, R.id.tv_circle, "Mumbai");
        // rechargeTypeId 1 (first type) and circleId 3 sent: the Mumbai plan, no talktime plan
        waitFor(() -> list(screen, R.id.rv_plans).getChildCount() == 2);
        assertNotNull(find(list(screen, R.id.rv_plans), "Mumbai special: 1.5GB/day, unlimited calls"));
        find(list(screen, R.id.rv_plan_type), "Talktime").performClick();
        waitFor(() -> find(list(screen, R.id.rv_plans), "₹100") != null);
        assertEquals(1, list(screen, R.id.rv_plans).getChildCount());
        find(list(screen, R.id.rv_plans), "₹100").performClick();
        assertEquals("100", text(screen, R.id.et_amount));
        submitAndCheck(screen, "100", "Jio");
    }

    @Test
    public void dthRechargeFromHome() {
        ActivityEnterNumber screen = fromHome("DTH", "DTH");
        assertEquals(View.GONE, screen.findViewById(R.id.tv_circle).getVisibility());
        assertEquals("DTH Recharge", text(screen, R.id.tv_title));
        setText(screen, R.id.et_number, "1029384756");
        pick(screen, R.id.tv_operator, "Tata Play");
        waitFor(() -> list(screen, R.id.rv_plans).getChildCount() == 2);
        // a plan name equal to its channel list shows once, others as name and channels on two lines
        assertNotNull(find(list(screen, R.id.rv_plans), "Sports Pack"));
        assertNotNull(find(list(screen, R.id.rv_plans), "Hindi Basic\nStar Plus, Sony TV, Zee TV"));
        find(list(screen, R.id.rv_plans), "₹199").performClick();
        submitAndCheck(screen, "199", "Tata Play");
    }

    @Test
    public void emptyFieldsRefusedAndListsCached() throws Exception {
        ActivityEnterNumber screen = open("MOBILE");
        String[] refusals = {"Please enter the number", "Please select an operator", "Please select a circle", "Please enter the amount"};
        submit(screen);
        assertEquals(refusals[0], ShadowToast.getTextOfLatestToast());
        setText(screen, R.id.et_number, "9876543210");
        submit(screen);
        assertEquals(refusals[1], ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.tv_operator, "Airtel");
        submit(screen);
        assertEquals(refusals[2], ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.tv_circle, "Rajasthan");
        submit(screen);
        assertEquals(refusals[3], ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        server.stop();
        ActivityEnterNumber cached = open("MOBILE");
        pick(cached, R.id.tv_operator, "BSNL");
        pick(cached, R.id.tv_circle, "Delhi NCR");
        assertEquals(4, ActivityAffiliateProductBinding.INSTANCE.mobileOperators().size());
        server = ApiServer.start(8765);
    }

    private ActivityEnterNumber fromHome(String tile, String type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getWindow().getDecorView();
        waitFor(() -> find(home, tile) != null);
        find(home, tile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityEnterNumber.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getStringExtra("type"));
        return Robolectric.buildActivity(ActivityEnterNumber.class, next).setup().get();
    }

    private static ActivityEnterNumber open(String type) {
        return Robolectric.buildActivity(ActivityEnterNumber.class, new Intent().putExtra("type", type)).setup().get();
    }

    private static void submitAndCheck(ActivityEnterNumber screen, String amount, String operator) {
        submit(screen);
        waitFor(screen::isFinishing);
        Intent receipt = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransactionReceipt.class.getName(), receipt.getComponent().getClassName());
        assertEquals("success", receipt.getStringExtra("status"));
        assertEquals(amount, receipt.getStringExtra("amount"));
        assertEquals("recharge", receipt.getStringExtra("txnType"));
        assertTrue(receipt.getStringExtra("response").contains(operator));
        String txnId = receipt.getStringExtra("txnId");
        Intent report = new Intent().putExtra("type", "rechargeStatement").putExtra("label", "Recharge");
        Activity statement = Robolectric.buildActivity(RechargeTxnReport.class, report).setup().get();
        waitFor(() -> find(statement.getWindow().getDecorView(), txnId) != null);
    }

    /** Opens the field's sheet and taps the named row. */
    private static void pick(Activity a, int field, String name) {
        a.findViewById(field).performClick();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), name) != null;
        });
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name).performClick();
        assertEquals(name, text(a, field));
    }

    private static void submit(Activity a) {
        a.findViewById(R.id.btn_submit).performClick();
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void setText(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The innermost clickable view (a row or tile) holding the text, or the text view itself. */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return !hit.isClickable() && v.isClickable() && !(v instanceof RecyclerView) ? v : hit;
            }
        }
        return null;
    }
}
