/*
 * Walks every report from the home screen's bottom sheet and opens each one. For each it checks
 * the first row, an empty refresh, a refresh with rows, a bare swipe, and the receipt with its
 * status check, all against the ApiServer started by AppTest. It also holds helpers that
 * ReportRulesTest imports: cell waits for rows and lays them out, refresh and swipe fire
 * pull-to-refresh, sheet waits for the shown BottomSheetDialog, and text reads a TextView. REPORTS
 * rows are indexed by sheet position, so their order must match the sheet's list.
 */
package reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.rudrapayment.R;
import com.app.rudrapayment.ui.MainActivity;
import com.app.rudrapayment.ui.reciept.TransactionReceipt;
import com.app.rudrapayment.ui.report.MatmTxnReport;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import prefs.Prefs;
import testutil.AppTest;

/** Jobs 12-21: the report list, each report screen from the stand-in's rows, the receipt and its status check. */
public class ReportsTest extends AppTest {
    /** type, label, screen, receipt txnType, row's txn id, receipt's txnId (newest row first). */
    static final String[][] REPORTS = {
            {"aepsStatement", "Aeps Statement", "AepsTxnReport", "aeps", "AE100003", "AE100003"},
            {"aepsWalletStatement", "Aeps Wallet Statement", "AepsWalletTxnReport", "aepsWallet", "AW100001", "AW100001"},
            {"rechargeStatement", "Recharge Statement", "RechargeTxnReport", "recharge", "RC100001", "RC100001"},
            {"billPayStatement", "Bill Pay Statement", "BBPSTxnReport", "bbps", "BP100001", "BP100001"},
            {"matmStatement", "MicroATM Statement", "MatmTxnReport", "matm", "MA100002", "MA100002"},
            {"payoutStatement", "Payout Statement", "PayoutTxnReport", "payout", "APIPO100001", "PO100001"},
            {"mainWalletStatement", "Main Wallet Statement", "MainWalletTxnReport", "wallet", "PO100001", "PO100001"},
            {"commissionWalletStatement", "Commission Wallet Statement", "MainWalletTxnReport", "wallet", "AW100001", "AW100001"},
            {"loadWalletRequest", "Load Wallet Request", "LoadWalletFundReport", "fundrequest", "FR100001", "UTR88001122"}};

    @Test
    public void eachReportFromHomeListsRowsReloadsAndOpensCheckedReceipt() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sheet lists the nine reports in REPORTS order, so entry i is checked against
        // REPORTS[i].
        for (int i = 0; i < REPORTS.length; i++) {
            String[] r = REPORTS[i];
            main.findViewById(R.id.A).performClick();
            RecyclerView entries = sheet().findViewById(R.id.rv_reports);
            layout(entries);
            assertEquals(9, entries.getAdapter().getItemCount());
            View entry = entries.findViewHolderForAdapterPosition(i).itemView;
            // The label is checked through getHint, so the entry's TextView carries its name as a
            // hint, not as text.
            assertEquals(r[1], ((TextView) entry.findViewById(R.id.label)).getHint().toString());
            entry.performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals("com.app.rudrapayment.ui.report." + r[2], open.getComponent().getClassName());
            assertEquals(r[0], open.getStringExtra("type"));

            // Robolectric only records the started Intent, so the screen is built by hand from
            // that Intent, which keeps its extras.
            Activity report = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
            assertEquals(r[1], text(report, R.id.tv_title));
            View row = cell(report, 0);
            // Column 4 is the newest stored row's id, because reports() lists rows from last added
            // to first. For payout the row shows apitxnid, which transfer() builds as "API" plus
            // txnid, while the receipt gets the plain txnid.
            assertEquals(r[4], text(row, R.id.tv_txn_id));
            RecyclerView rv = report.findViewById(R.id.rv_report);
            View noData = report.findViewById(R.id.tv_no_data);
            Prefs.putString("user_id", "2"); // a refresh that comes back empty, then one with rows again
            // refresh also waits for the spinner to stop, so the no-data view must appear once the
            // screen's own load is done, not from earlier state.
            refresh(report, () -> noData.getVisibility() == View.VISIBLE);
            // Either clearing the adapter or setting an empty one counts as showing no rows.
            assertTrue(rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0);
            Prefs.putString("user_id", "1");
            refresh(report, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
            assertEquals(View.GONE, noData.getVisibility());
            // Each load installs a new adapter, so a changed adapter instance shows that the bare
            // swipe reloaded.
            Object shown = rv.getAdapter();
            swipe(report);
            waitFor(() -> rv.getAdapter() != shown);
            cell(report, 0).performClick();
            Intent receipt = shadowOf(report).getNextStartedActivity();
            assertEquals(TransactionReceipt.class.getName(), receipt.getComponent().getClassName());
            assertEquals(r[3], receipt.getStringExtra("txnType"));
            assertEquals(r[5], receipt.getStringExtra("txnId"));

            TransactionReceipt screen = Robolectric.buildActivity(TransactionReceipt.class, receipt).setup().get();
            // Before any check, the receipt shows the status extra exactly as it was passed.
            assertEquals(receipt.getStringExtra("status"), text(screen, R.id.tv_status));
            screen.findViewById(R.id.btn_check_status).performClick();
            waitFor(() -> screen.findViewById(R.id.tv_check_result).getVisibility() == View.VISIBLE);
            // The result line repeats the status reply's message, which ApiServer builds as
            // "Transaction <id> is <status>".
            assertTrue(text(screen, R.id.tv_check_result).startsWith("Transaction " + r[5] + " is "));
        }
    }

    @Test
    public void emptyReportShowsNoData() {
        signIn();
        Prefs.putString("user_id", "2");
        Activity report = Robolectric.buildActivity(MatmTxnReport.class,
                new Intent().putExtra("type", "matmStatement").putExtra("label", "MicroATM Statement")).setup().get();
        // The empty result must show the no-data view on the first load, without any refresh.
        waitFor(() -> report.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
    }

    /** Pull-to-refresh: runs the listener the screen set on its SwipeRefreshLayout. */
    static void swipe(Activity a) throws Exception {
        // SwipeRefreshLayout offers no getter for its listener, so the private field is read.
        // getDeclaredField throws NoSuchFieldException if that field is absent.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swipe_refresh))).onRefresh();
    }

    /** A pull-to-refresh as the user makes it: the spinner shows until the answer is in and stops with it. */
    static void refresh(Activity a, java.util.function.BooleanSupplier shown) throws Exception {
        SwipeRefreshLayout layout = a.findViewById(R.id.swipe_refresh);
        // Calling the listener directly does not start the spinner, so it is turned on first; the
        // screen must turn it off when its reply is handled.
        layout.setRefreshing(true);
        swipe(a);
        waitFor(() -> !layout.isRefreshing() && shown.getAsBoolean());
    }

    static BottomSheetDialog sheet() {
        // Polls until the latest dialog is a showing BottomSheetDialog, so a sheet shown through a
        // posted message is found once the looper has run.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the report's rows and lays them all out; returns row pos. */
    static View cell(Activity report, int pos) {
        RecyclerView rv = report.findViewById(R.id.rv_report);
        // pos + 1 rows must be present; for pos 0 that means at least one row, and waitFor fails
        // after 20 s otherwise.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void layout(RecyclerView rv) {
        // An exact 1080×20000 px measure makes the list tall enough that every row of these
        // reports is bound, so findViewHolderForAdapterPosition finds it. A row below that height
        // would give null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
    }

    static String text(Object in, int id) {
        // Anything that is not an Activity is cast to View, and the found view must be a TextView,
        // or a ClassCastException follows.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

}
