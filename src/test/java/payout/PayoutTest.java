/*
 * Drives the payout screens end to end against the stub server through Robolectric, with no real
 * device. The first test looks up or registers a remitter from the home screen. The second adds a
 * beneficiary through the bank picker and account check, pays it, and finds the payment in the
 * statement. The third checks bank search and the reload from the local database. The small static
 * helpers open activities, find and fill views, and wait through the shared waitFor for
 * network-driven changes.
 */
package payout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import adapter.GenericAdapter;
import com.app.rudrapayment.R;
import com.app.rudrapayment.database.AppDatabase;
import com.app.rudrapayment.model.BankModel;
import com.app.rudrapayment.model.ReportPayoutTxnModel;
import com.app.rudrapayment.ui.MainActivity;
import com.app.rudrapayment.ui.bank.BankList;
import com.app.rudrapayment.ui.payout.ActivityBenList;
import com.app.rudrapayment.ui.reciept.TransactionReceipt;
import com.app.rudrapayment.ui.report.PayoutTxnReport;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import testutil.AppTest;

public class PayoutTest extends AppTest {

    /**
     * A null intent becomes a plain explicit intent for the class; setup() runs the lifecycle up
     * to resume, so views and fragments exist on return.
     */
    private static <T extends Activity> T open(Class<T> c, Intent in) { return Robolectric.buildActivity(c, in != null ? in : new Intent(RuntimeEnvironment.getApplication(), c)).setup().get(); }

    private static Intent intent(Class<?> c, String key, String value) { return new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value); }

    private static View root(Activity a) { return a.getWindow().getDecorView(); }

    private static void set(View root, int id, String s) { ((EditText) root.findViewById(id)).setText(s); }

    private static void tap(View root, int id) { root.findViewById(id).performClick(); }

    /**
     * Gives -1 before any adapter is attached, so a waitFor comparing against a real size stays
     * false until the list is bound.
     */
    private static int count(RecyclerView rv) { return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount(); }

    /** Lays the list out (tests run no frames) and returns the row at pos. */
    private static View row(RecyclerView rv, int pos) {
        // The exact 1080 by 4000 specs give the list enough room to lay out several rows, since
        // findViewByPosition returns null for any position that has not been laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    /** The next remitter sheet shown after previous. */
    private static View sheet(Dialog previous) {
        // Only dialogs holding an et_otp view count as remitter sheets. Passing null accepts the
        // first such dialog; passing the old one waits until a newer dialog has replaced it as the
        // latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().findViewById(R.id.et_otp) != null);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * The next screen starts only after a network reply, hence the wait; getNextStartedActivity
     * also consumes the intent, so a later call sees the following start.
     */
    private static Intent started(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Covers a short number refused on the sheet, a known number passed on, and an unknown number
     * opening a prefilled registration sheet that needs a last name.
     */
    @Test
    public void remitterLookupAndRegistrationOpenBeneficiaries() {
        signIn();
        MainActivity main = open(MainActivity.class, null);
        // The tile shows up only once the home content has loaded.
        waitFor(() -> main.findViewById(R.id.i) != null);
        tap(root(main), R.id.i);
        View s = sheet(null);
        set(s, R.id.et_mobile, "98765");
        tap(s, R.id.btn_submit);
        // A 5-digit number is refused with a toast before any request, and the sheet stays open.
        assertEquals("Please enter valid number", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        set(s, R.id.et_mobile, "9876500001");
        tap(s, R.id.btn_submit);
        assertEquals("9876500001", started(main).getStringExtra("mobile"));

        // Kept so that sheet(last) waits for a dialog newer than this one.
        Dialog last = ShadowDialog.getLatestDialog();
        tap(root(main), R.id.i);
        s = sheet(last);
        last = ShadowDialog.getLatestDialog();
        set(s, R.id.et_mobile, "9000000001");
        tap(s, R.id.btn_submit);
        // An unregistered number brings a second OTP sheet that carries the typed number over.
        View reg = sheet(last);
        assertEquals("9000000001", ((EditText) reg.findViewById(R.id.et_mobile)).getText().toString());
        set(reg, R.id.et_f_name, "Sunil");
        set(reg, R.id.et_otp, server.otp("9000000001"));
        tap(reg, R.id.btn_submit);
        // Without a last name the submit does nothing visible, so the registration sheet stays up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        set(reg, R.id.et_l_name, "Sharma");
        tap(reg, R.id.btn_submit);
        Intent next = started(main);
        assertEquals(ActivityBenList.class.getName(), next.getComponent().getClassName());
        assertEquals("9000000001", next.getStringExtra("mobile"));
    }

    /**
     * Walks a payout from adding and verifying a beneficiary to the receipt and the payout
     * statement row.
     */
    @Test
    public void beneficiaryAddedVerifiedAndPaidToReceiptAndStatement() {
        signIn();
        ActivityBenList a = open(ActivityBenList.class, intent(ActivityBenList.class, "mobile", "9876500001"));
        View r = root(a);
        RecyclerView bens = a.findViewById(R.id.rv_beneficiaries);
        // The stub returns two saved beneficiaries for this remitter.
        waitFor(() -> count(bens) == 2);
        tap(r, R.id.btn_add);
        tap(r, R.id.tv_bank);
        // Taken directly because the bank field starts BankList at once, with no network wait.
        Intent pick = shadowOf(a).getNextStartedActivity();
        BankList banks = open(BankList.class, pick);
        RecyclerView list = banks.findViewById(R.id.bank_list);
        waitFor(() -> count(list) == 5);
        set(root(banks), R.id.search_bank, "icici");
        row(list, 0).performClick();
        // Passes BankList's result back to the beneficiary screen, as the framework would on
        // return.
        shadowOf(a).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("ICICI Bank", ((TextView) a.findViewById(R.id.tv_bank)).getText().toString());

        set(r, R.id.et_account, "999");
        set(r, R.id.et_ifsc, "ICIC0000004");
        tap(r, R.id.btn_verify);
        // An unknown account number gives this toast.
        waitFor(() -> "Account not found, please check the account number".equals(ShadowToast.getTextOfLatestToast()));
        set(r, R.id.et_account, "000401556677");
        tap(r, R.id.btn_verify);
        TextView nameInBank = a.findViewById(R.id.tv_name_in_bank);
        waitFor(() -> nameInBank.getText().toString().contains("RAHUL MEHTA"));
        tap(r, R.id.btn_save);
        // Saving adds the verified account as a third row.
        waitFor(() -> count(bens) == 3);

        // Row index 2 is the beneficiary just added, so its send button pays that account.
        tap(row(bens, 2), R.id.btn_send);
        set(r, R.id.et_amount, "500");
        set(r, R.id.et_tpin, "1234");
        tap(r, R.id.btn_transfer);
        Intent receipt = started(a);
        assertEquals(TransactionReceipt.class.getName(), receipt.getComponent().getClassName());
        assertEquals("success", receipt.getStringExtra("status"));
        assertEquals("500", receipt.getStringExtra("amount"));
        // The receipt response carries the verified account name as a quoted JSON string.
        assertTrue(receipt.getStringExtra("response").contains("\"RAHUL MEHTA\""));

        RecyclerView rows = open(PayoutTxnReport.class, intent(PayoutTxnReport.class, "type", "payoutStatement")).findViewById(R.id.rv_report);
        waitFor(() -> count(rows) > 0);
        // The newest transaction is expected first, so its id must match the receipt's txnId.
        ReportPayoutTxnModel first = ((GenericAdapter<ReportPayoutTxnModel>) rows.getAdapter()).getItems().get(0);
        assertEquals(receipt.getStringExtra("txnId"), first.getTxnid());
        assertEquals("000401556677", first.getNumber());
    }

    @Test
    public void bankListSearchesAndServesCacheOnSecondLoad() {
        signIn();
        BankList banks = open(BankList.class, null);
        RecyclerView list = banks.findViewById(R.id.bank_list);
        waitFor(() -> count(list) == 5);
        // Matching ignores case: "I" leaves 4 of the 5 banks, "iC" leaves 1, and empty text brings
        // back all 5.
        String[] search = {"I", "iC", ""};
        int[] expected = {4, 1, 5};
        for (int i = 0; i < 3; i++) {
            set(root(banks), R.id.search_bank, search[i]);
            assertEquals(expected[i], count(list));
        }
        // This bank is written only to the local database, never to the stub server.
        BankModel cachedOnly = new BankModel();
        cachedOnly.setId("99");
        cachedOnly.setBankName("Cache Only Bank");
        AppDatabase.getInstance(banks).bankDao().insertAll(List.of(cachedOnly));
        RecyclerView again = open(BankList.class, null).findViewById(R.id.bank_list);
        // Six rows, five plus the database-only bank, show that the second open lists the local
        // table.
        waitFor(() -> count(again) == 6);
    }
}
