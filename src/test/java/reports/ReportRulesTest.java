/*
 * Runs the AEPS, AEPS wallet, payout and micro-ATM report screens against the ApiServer rows to
 * pin row rules: status colours, remarks, hidden "Back Pressed" rows, and rows that show a
 * balance. It also checks which amount and response each row hands to TransactionReceipt. Each
 * test signs in, builds a screen with open, then waits for and lays out rows through
 * ReportsTest.cell. Rows are then clicked, and the Intent that Robolectric records is read.
 * remarkRebound reuses a bound cell for another position, to prove that stale remark text is
 * cleared.
 */
package reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static reports.ReportsTest.cell;
import static reports.ReportsTest.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.home.SheetDialogsKt;
import com.app.rudrapayment.R;
import com.app.rudrapayment.ui.MainActivity;
import com.app.rudrapayment.ui.reciept.TransactionReceipt;
import com.app.rudrapayment.ui.report.AepsTxnReport;
import com.app.rudrapayment.ui.report.AepsWalletTxnReport;
import com.app.rudrapayment.ui.report.MatmTxnReport;
import com.app.rudrapayment.ui.report.PayoutTxnReport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import testutil.AppTest;
import ui.extensions.DateFormats;
import ui.extensions.StringUtils;

/** Row and receipt rules: fallbacks, status colours, "Back Pressed", BE/BAL/MS amounts, recycled cells, status from "data". */
public class ReportRulesTest extends AppTest {
    @Test
    public void aepsRowsFallBackHideBackPressedAndShowBalanceForBe() {
        signIn();
        Activity report = open(AepsTxnReport.class, "aepsStatement");
        // Positions follow the server's newest-first order. Row 0 is a failed withdrawal, row 1 is
        // a "Back Pressed" row and row 2 is a balance enquiry; row 3 is a failed row with no
        // message.
        View failed = cell(report, 0), backPressed = cell(report, 1), be = cell(report, 2);
        assertEquals("300", text(failed, R.id.tv_amount));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.tv_remark).getVisibility());
        assertEquals("Insufficient funds in account", text(failed, R.id.tv_remark));
        // bg compares the resource the status badge's background was inflated from, so red means
        // the failed style and green the success style.
        assertEquals(R.drawable.bg_red_radius_semi_border, bg(failed));
        assertEquals(View.GONE, backPressed.findViewById(R.id.sec_data).getVisibility());
        assertEquals(View.GONE, backPressed.findViewById(R.id.tv_remark).getVisibility());
        assertEquals("2024-11-02 09:40:00", text(backPressed, R.id.tv_date_time));
        assertEquals("Balance", text(be, R.id.tv_amount_label));
        // The row shows the balance grouped with two decimals, while its receipt below gets the
        // raw "15230.75".
        assertEquals("15,230.75", text(be, R.id.tv_amount));
        assertEquals(R.drawable.bg_green_radius_semi_border, bg(be));

        Intent cw = receipt(report, failed);
        assertEquals("300", cw.getStringExtra("amount"));
        // A withdrawal receipt carries the balance as its own response entry. For a balance
        // enquiry the balance is the amount, so no separate "Balance" entry is sent.
        assertTrue(cw.getStringExtra("response").contains("Balance"));
        Intent balance = receipt(report, be);
        assertEquals("15230.75", balance.getStringExtra("amount"));
        assertFalse(balance.getStringExtra("response").contains("Balance"));
        // Cell 0 showed a remark, so binding it to row 3 must set the remark to empty text and
        // keep it visible, not leave row 0's message behind.
        assertEquals("", remarkRebound(report, 0, 3)); // a failed row with no message, in a recycled cell
    }

    @Test
    public void aepsWalletRowShowsCreationDateAndDecimalAmountOpensReceipt() {
        signIn();
        Activity report = open(AepsWalletTxnReport.class, "aepsWalletStatement");
        View row = cell(report, 1);
        // The shown time must be the row's creation time; wallet rows written by creditAepsWallet
        // carry both createdAt and updatedAt.
        assertEquals("2024-10-30 10:00:00", text(row, R.id.tv_date_time));
        assertEquals("150.50", receipt(report, row).getStringExtra("amount"));
    }

    @Test
    public void payoutFailedRowWithoutDescriptionInRecycledCell() {
        signIn();
        Activity report = open(PayoutTxnReport.class, "payoutStatement");
        // Lays out at least two rows, so that cell 0 has a holder to rebind to row 1.
        cell(report, 1);
        assertEquals("", remarkRebound(report, 0, 1));
    }

    @Test
    public void matmMiniStatementAndBalanceEnquiryAmounts() throws Exception {
        signIn();
        Activity report = open(MatmTxnReport.class, "matmStatement");
        View ms = cell(report, 0), be = cell(report, 1);
        assertEquals("Balance", text(ms, R.id.tv_amount_label));
        assertEquals("3,100.00", text(ms, R.id.tv_amount));
        Intent msReceipt = receipt(report, ms);
        // Receipt amounts are ungrouped and lose trailing decimal zeros: the row's 3,100.00
        // arrives as "3100".
        assertEquals("3100", msReceipt.getStringExtra("amount"));
        assertFalse(msReceipt.getStringExtra("response").contains("Balance"));
        Intent beReceipt = receipt(report, be);
        assertEquals("8420.5", beReceipt.getStringExtra("amount"));
        assertFalse(beReceipt.getStringExtra("response").contains("Balance"));
        TransactionReceipt screen = Robolectric.buildActivity(TransactionReceipt.class, beReceipt).setup().get();
        assertEquals("Balance Enquiry", text(screen, R.id.tv_txn_type));
        assertEquals("₹ 8,420.50", text(screen, R.id.tv_amount));
        assertTrue(((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.rv_rows)).getAdapter().getItemCount() == 5);
        cell(report, 2);
        assertEquals("", remarkRebound(report, 0, 2));

        // showAepsReceipt needs a fragment attached to a running activity, so the fragment in
        // container of a fresh MainActivity is used, and the receipt Intent is read from that
        // activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
        SheetDialogsKt.showAepsReceipt(home, new JSONObject().put("transactionType", "BAL")
                .put("bankAccountBalance", "900").put("clientRefId", "AE9"), "success", "Done");
        Intent bal = shadowOf(main).getNextStartedActivity();
        // For a "BAL" transaction the amount comes from bankAccountBalance, and again no "Balance"
        // entry goes into response.
        assertEquals("900", bal.getStringExtra("amount"));
        assertFalse(bal.getStringExtra("response").contains("Balance"));
    }

    @Test
    public void statusCheckReadsDataOverTopLevelAndFormats() {
        signIn();
        Intent extras = new Intent().putExtra("status", "success").putExtra("txnType", "recharge").putExtra("txnId", "RC100001")
                .putExtra("amount", "1249.5").putExtra("txnTypeLabel", "Recharge").putExtra("response", "[{\"status\":\"Mobile No\",\"message\":\"9812345678\"}]");
        TransactionReceipt screen = Robolectric.buildActivity(TransactionReceipt.class, extras).setup().get();
        assertEquals("₹ 1,249.50", text(screen, R.id.tv_amount));
        screen.findViewById(R.id.btn_check_status).performClick();
        // ApiServer's status reply has top-level status "success" whenever the transaction is
        // found, and puts the row's own status in data.status and data.txnStatus. "failed" can
        // only appear if the screen reads it from data.
        waitFor(() -> "failed".equals(text(screen, R.id.tv_status)));
        assertEquals("Transaction RC100001 is failed", text(screen, R.id.tv_check_result));

        // formatAmount groups thousands and pads to two decimals; text that is not a number comes
        // back unchanged.
        assertEquals("1,234.50", StringUtils.formatAmount("1234.5"));
        assertEquals("NA", StringUtils.formatAmount("NA"));
        assertEquals("2024-11-05", DateFormats.convertDate(DateFormats.getInputDateFormat(), DateFormats.getOutputDateFormat(), "05-11-2024"));
    }

    private static Activity open(Class<? extends Activity> screen, String type) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("type", type).putExtra("label", type)).setup().get();
    }

    /** Binds row from's cell to row to, as scrolling recycles it; returns the remark it shows. */
    @SuppressWarnings("unchecked")
    private static String remarkRebound(Activity report, int from, int to) {
        // The from position must already be laid out, which callers ensure by running cell first;
        // otherwise findViewHolderForAdapterPosition returns null.
        RecyclerView rv = report.findViewById(R.id.rv_report);
        RecyclerView.ViewHolder cell = rv.findViewHolderForAdapterPosition(from);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter()).bindViewHolder(cell, to);
        assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.tv_remark).getVisibility());
        return text(cell.itemView, R.id.tv_remark);
    }

    private static Intent receipt(Activity report, View row) {
        row.performClick();
        // Robolectric records the Intent instead of starting the activity; null here means the
        // click started nothing.
        return shadowOf(report).getNextStartedActivity();
    }

    private static int bg(View row) {
        return shadowOf(row.findViewById(R.id.tv_status).getBackground()).getCreatedFromResId();
    }
}
