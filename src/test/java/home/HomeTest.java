/*
 * Robolectric tests of MainActivity's Home and Services tabs: dashboard values and refresh, tile
 * routing by service slug, the micro-ATM sheet, and the AEPS flow, whose results come back as
 * activity results or as JSONObject events on the default EventBus. start signs in, builds the
 * activity through a controller kept in c, and waits until the tiles and the total are loaded.
 * Helpers find visible views by text, click the nearest clickable ancestor, consume started
 * intents in order, and check each receipt's extras. sdk runs another screen the way a device
 * would, stopping main first and handing the result back before main resumes.
 */
package home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.home.*;
import app.payment.HomeViewModel;
import com.app.rudrapayment.R;
import com.app.rudrapayment.model.ServiceModel;
import com.app.rudrapayment.model.WalletBalanceModel;
import com.app.rudrapayment.ui.MainActivity;
import com.app.rudrapayment.ui.reciept.TransactionReceipt;
import com.app.rudrapayment.ui.services.ActivityServiceList;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.*;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import testutil.AppTest;

/** Home and Services tabs as MainActivity joins them, with the AEPS and micro-ATM stand-ins. */
public class HomeTest extends AppTest {
    /**
     * Kept so tests can stop and restart main around other screens and around posted events.
     */
    private ActivityController<MainActivity> c;
    private MainActivity main;

    private void start() {
        signIn();
        c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        // All three must be loaded, because the assertions below read tiles from both lists and
        // the total in y right away.
        waitFor(() -> !views("Electricity").isEmpty() && !views("Credit Card").isEmpty() && !t(R.id.y).isEmpty());
    }

    @Test
    public void dashboardListsAndViewAll() throws Exception {
        start();
        // The y total is the sum of the four figures after it: 5000 + 1250.5 + 85.75 + 40 =
        // 6376.25.
        assertEquals("Ravi Kumar|Plot 12, MG Road, Jaipur|₹ 6376.25|₹ 5000|₹ 1250.5|85.75|40",
                String.join("|", t(R.id.x), t(R.id.w), t(R.id.y), t(R.id.t), t(R.id.o), t(R.id.p), t(R.id.v)));
        ((TextView) main.findViewById(R.id.y)).setText("");
        // Clearing y and waiting for it to come back checks that clicking f reloads the balances.
        main.findViewById(R.id.f).performClick();
        waitFor(() -> t(R.id.y).equals("₹ 6376.25"));
        SwipeRefreshLayout m = main.findViewById(R.id.m);
        // SwipeRefreshLayout keeps its listener in a private field, so reflection fetches it and
        // onRefresh is called directly in place of a swipe gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((TextView) main.findViewById(R.id.y)).setText("");
        // Setting refreshing first makes the later wait for !isRefreshing prove that the reload
        // turns the indicator off.
        m.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(m)).onRefresh();
        // k is visible right after onRefresh and gone once the reload has finished and l is gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.k).getVisibility());
        waitFor(() -> !m.isRefreshing() && !t(R.id.y).isEmpty() && main.findViewById(R.id.l).getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.k).getVisibility());
        new ViewModelProvider(fragment()).get(HomeViewModel.class).getWalletBalance().setValue(
                new Gson().fromJson("{mainWallet:'100',aepsBalance:'50.5'}", WalletBalanceModel.class));
        assertEquals("₹ 150.5", t(R.id.y)); // a wallet the answer leaves out counts as 0

        // Only one "View all" lies inside e, and its grandparent also holds "Bill Payments"; the
        // window holds three in all, as views skips hidden ones.
        List<View> more = views(main.findViewById(R.id.e), "View all");
        assertEquals(1, more.size());
        assertEquals(1, views((View) more.get(0).getParent().getParent(), "Bill Payments").size());
        assertEquals(3, views("View all").size());
        tap("Credit Card");
        Intent product = shadowOf(main).getNextStartedActivity();
        // The Credit Card tile passes its title and depId 11 to the product screen.
        assertEquals("Credit Card|11", product.getStringExtra("title") + "|" + product.getStringExtra("depId"));
        toastOf("Insurance", "Under Development");
        click(more.get(0));
        assertTab(R.id.service, ServiceHomeFragment.class);
        main.openTab(R.id.home, false);
        waitFor(() -> views("View all").size() == 3);
        // The third "View all" switches to the affiliate tab, whose fragment is HomeFragment.
        click(views("View all").get(2));
        assertTab(R.id.affiliate, HomeFragment.class);
    }

    @Test
    public void serviceRoutingBySlug() throws Exception {
        start();
        // Triples of tile text, expected class-name suffix and "type" extra; the case of the type
        // follows each service, "MOBILE" but "electricity".
        String[] opens = {"Mobile", "ActivityEnterNumber", "MOBILE", "DTH", "ActivityEnterNumber", "DTH", "Electricity", "BbpsProviderList", "electricity"};
        for (int i = 0; i < opens.length; i += 3) {
            tap(opens[i]);
            Intent in = shadowOf(main).getNextStartedActivity();
            assertTrue(in.getComponent().getClassName().endsWith(opens[i + 1]));
            assertEquals(opens[i + 2], in.getStringExtra("type"));
        }
        toastOf("Money Transfer", "Under Development");
        toastOf("Gas", "Gas bill payment is under maintenance");
        click(views(main.findViewById(R.id.e), "Payout").get(0));
        // Payout opens a dialog with an et_mobile field and Micro ATM its sheet, while AEPS starts
        // an activity directly.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_mobile));
        tap("Micro ATM");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.balance_enquiry_button));
        tap("AEPS");
        assertTrue(started().getComponent().getClassName().endsWith("IPayAepsMainActivity"));

        // One category with an inactive service and an active one with an empty slug; postValue
        // takes effect on a later main-thread pass, hence the wait.
        new ViewModelProvider(fragment()).get(HomeViewModel.class).getServiceList().postValue(new Gson().fromJson(
                "[{serviceName:'X',subService:[{serviceName:'Soon',isActive:'inactive'},{serviceName:'NoSlug',isActive:'active',serviceSlug:''}]}]",
                new TypeToken<List<ServiceModel>>() {}.getType()));
        waitFor(() -> !views("NoSlug").isEmpty());
        toastOf("Soon", "Coming Soon");
        toastOf("NoSlug", "Type is not available");
    }

    @Test
    public void microAtmChecksCancelAndWithdrawal() throws Exception {
        start();
        Dialog s = matmSheet(true, "");
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        // Both 9 and 10.5 get the same toast as an empty amount, and the sheet stays open.
        for (String amount : new String[]{"9", "10.5"}) {
            ((EditText) s.findViewById(R.id.et_amount)).setText(amount);
            s.findViewById(R.id.submit_button).performClick();
            assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
            assertTrue(s.isShowing());
        }
        s.findViewById(R.id.balance_enquiry_button).performClick();
        // Balance enquiry ignores the 10.5 still in the field and sends type BE with amount 0.
        s.findViewById(R.id.submit_button).performClick();
        Intent sdk = started();
        assertEquals("BE|0", sdk.getStringExtra("txnType") + "|" + sdk.getStringExtra("amount"));
        sdk(sdk, Activity::onBackPressed);
        // Backing out of the started screen yields the cancellation alert.
        assertEquals("Seems you have cancelled the transaction", alert());

        matmSheet(true, "100");
        sdk = started();
        assertEquals("CW|100", sdk.getStringExtra("txnType") + "|" + sdk.getStringExtra("amount"));
        sdk(sdk, a -> tap(a, "Approve"));
        receipt("100|Cash Withdrawal|matm|" + sdk.getStringExtra("clientRefId"), "Stand-in Bank");
        // The withdrawal's 100 is added to o after the receipt: 1250.5 becomes 1350.5.
        waitFor(() -> t(R.id.o).equals("₹ 1350.5"));
    }

    @Test
    public void aepsResultThroughEventBus() throws Exception {
        start();
        tap("AEPS");
        Intent sdk = started();
        String ref = sdk.getStringExtra("clientRefId");
        // The amount field is the first child of the view that holds the "Cash withdrawal" button.
        sdk(sdk, a -> {
            ((EditText) ((ViewGroup) views(a.getWindow().getDecorView(), "Cash withdrawal").get(0).getParent()).getChildAt(0)).setText("200");
            tap(a, "Cash withdrawal");
        });
        receipt("200|Cash Withdrawal|aeps|" + ref, "7800.00");
        // o grows by the 200 withdrawn, from 1250.5 to 1450.5.
        waitFor(() -> t(R.id.o).equals("₹ 1450.5"));
        ((TextView) main.findViewById(R.id.o)).setText("");
        tap("AEPS");
        Intent be = started();
        sdk(be, a -> tap(a, "Balance enquiry"));
        Intent beReceipt = receipt("8000.00|Balance Enquiry|aeps|" + be.getStringExtra("clientRefId"), "Stand-in Bank");
        waitFor(() -> t(R.id.o).equals("₹ 1450.5")); // the save's success answer reloads the balances
        TransactionReceipt check = Robolectric.buildActivity(TransactionReceipt.class, beReceipt).setup().get();
        check.findViewById(R.id.btn_check_status).performClick();
        // The receipt's status check reports the enquiry's clientRefId as a success.
        waitFor(() -> ("Transaction " + be.getStringExtra("clientRefId") + " is success")
                .equals(((TextView) check.findViewById(R.id.tv_check_result)).getText().toString()));

        Dialog before = ShadowDialog.getLatestDialog();
        post("{status:'failed',message:'BackPressed'}");
        // A failure with message BackPressed opens no dialog, while other failures show their
        // message.
        assertSame(before, ShadowDialog.getLatestDialog());
        post("{status:'failed',message:'Device not connected'}");
        assertEquals("Device not connected", alert());
        // A success event carrying transaction data leads to a receipt, just as an activity result
        // does.
        post("{status:'success',message:'Done',data:{nameValuePairs:{transactionType:'BE',bankAccountBalance:'900',rrn:'R77',clientRefId:'" + ref + "'}}}");
        receipt("900|Balance Enquiry|aeps|" + ref, "R77");
        c.pause().stop();
        // An event posted while main is stopped shows nothing, even after it resumes: the latest
        // alert still carries the earlier message.
        post("{status:'failed',message:'Late'}");
        c.restart().resume();
        assertEquals("Device not connected", alert());
    }

    @Test
    public void servicesTab() throws Exception {
        start();
        main.openTab(R.id.service, false);
        waitFor(() -> !views("Bill Payments").isEmpty() && !views("Mobile").isEmpty());
        assertEquals("Recharge", t(R.id.tv_service_name));
        // mark reads the selection marker beside a category; selecting Bill Payments moves it off
        // Recharge.
        assertEquals(View.VISIBLE, mark("Recharge"));
        tap("Bill Payments");
        waitFor(() -> !views("Gas").isEmpty() && mark("Recharge") == View.INVISIBLE);
        assertEquals("Bill Payments", t(R.id.tv_service_name));
        assertEquals(View.VISIBLE, mark("Bill Payments"));
        toastOf("Gas", "Gas bill payment is under maintenance");
        tap("Banking");
        waitFor(() -> !views("Micro ATM").isEmpty());
        toastOf("Money Transfer", "Under Development");
        // The 10.5 refusal holds on the Services tab too.
        matmSheet(true, "10.5");
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        matmSheet(false, "");
        Intent sdk = started();
        sdk(sdk, a -> tap(a, "Approve"));
        receipt("10000.00|Balance Enquiry|matm|" + sdk.getStringExtra("clientRefId"), "RuPay");
        tap("AEPS");
        sdk = started();
        sdk(sdk, a -> tap(a, "Balance enquiry"));
        receipt("8000.00|Balance Enquiry|aeps|" + sdk.getStringExtra("clientRefId"), "Stand-in Bank");
    }

    @Test
    public void serviceListScreen() throws Exception {
        signIn();
        Activity a = Robolectric.buildActivity(ActivityServiceList.class).setup().get();
        waitFor(() -> !views(a.getWindow().getDecorView(), "Mobile").isEmpty());
        assertEquals("Recharge", ((TextView) a.findViewById(R.id.tv_service_name)).getText().toString());
        tap(a, "Banking");
        waitFor(() -> !views(a.getWindow().getDecorView(), "Micro ATM").isEmpty());
        assertEquals("Banking", ((TextView) a.findViewById(R.id.tv_service_name)).getText().toString());
        tap(a, "Micro ATM");
        // On this screen a Micro ATM tap starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private Dialog matmSheet(boolean cw, String amount) {
        tap("Micro ATM");
        Dialog s = ShadowDialog.getLatestDialog();
        s.findViewById(cw ? R.id.cash_withdraw_button : R.id.balance_enquiry_button).performClick();
        // The amount section shows only for cash withdrawal.
        assertEquals(cw ? View.VISIBLE : View.GONE, s.findViewById(R.id.sec_amount).getVisibility());
        ((EditText) s.findViewById(R.id.et_amount)).setText(amount);
        s.findViewById(R.id.submit_button).performClick();
        return s;
    }

    /** Runs an SDK stand-in over the stopped main screen as a device does, then hands its result back. */
    private void sdk(Intent in, Consumer<Activity> act) throws Exception {
        // Main is stopped before the other screen starts and restarted before its result arrives,
        // so the result lands between restart and resume as on a device; with no result intent
        // nothing is delivered, and the other screen is destroyed at the end.
        c.pause().stop();
        ActivityController<? extends Activity> s = Robolectric.buildActivity(Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class), in).setup();
        act.accept(s.get());
        assertTrue(s.get().isFinishing());
        c.restart();
        Intent result = shadowOf(s.get()).getResultIntent();
        if (result != null) shadowOf(main).receiveResult(in, shadowOf(s.get()).getResultCode(), result);
        c.resume();
        s.pause().stop().destroy();
    }

    private Intent receipt(String expected, String row) {
        Intent r = started();
        assertTrue(r.getComponent().getClassName().endsWith("TransactionReceipt"));
        // The extras are joined in order: status, amount, type label, type and txnId; the response
        // must contain the given row text and serves as the failure message when it does not.
        assertEquals("success|" + expected, String.join("|", r.getStringExtra("status"), r.getStringExtra("amount"),
                r.getStringExtra("txnTypeLabel"), r.getStringExtra("txnType"), r.getStringExtra("txnId")));
        assertTrue(r.getStringExtra("response"), r.getStringExtra("response").contains(row));
        return r;
    }

    private void post(String json) throws Exception {
        EventBus.getDefault().post(new JSONObject(json));
    }

    private Intent started() {
        // peek waits without consuming; getNextStartedActivity then takes the intent, so each call
        // returns the next start.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private String alert() {
        // Waits for a dialog that has the standard message view, then returns that view's text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void toastOf(String tile, String toast) {
        tap(tile);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void assertTab(int id, Class<?> fragment) {
        waitFor(() -> fragment.isInstance(fragment()));
        assertEquals(id, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    private Fragment fragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private int mark(String item) {
        return ((View) views(item).get(0).getParent()).findViewById(R.id.appCompatImageView2).getVisibility();
    }

    private String t(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private List<View> views(String text) {
        return views(main.getWindow().getDecorView(), text);
    }

    private void tap(String text) {
        tap(main, text);
    }

    private static void tap(Activity a, String text) {
        click(views(a.getWindow().getDecorView(), text).get(0));
    }

    private static List<View> views(View v, String text) {
        List<View> out = new ArrayList<>();
        // Gone or invisible subtrees are skipped, so text on an unshown tab or section never
        // matches; matches come back in tree order.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), text));
        return out;
    }

    /**
     * Climbs to the nearest clickable view, itself included, so a tap on a label reaches the
     * listener on its tile.
     */
    private static void click(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }
}
