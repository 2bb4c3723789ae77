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

    private static <T extends Activity> T open(Class<T> c, Intent in) {
        return Robolectric.buildActivity(c, in == null ? new Intent(RuntimeEnvironment.getApplication(), c) : in).setup().get();
    }

    private static void type(View v, String s) {
        ((EditText) v).setText(s);
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Lays the list out (no frames run in tests) and returns the row at pos. */
    private static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    private static Dialog sheetAfter(Dialog previous) {
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().findViewById(R.id.et_otp) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void remitterLookupAndRegistrationOpenBeneficiaries() {
        signIn();
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> main.findViewById(R.id.i) != null);
        main.findViewById(R.id.i).performClick();
        Dialog sheet = sheetAfter(null);
        type(sheet.findViewById(R.id.et_mobile), "98765");
        sheet.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter valid number", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        type(sheet.findViewById(R.id.et_mobile), "9876500001");
        sheet.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("9876500001", shadowOf(main).getNextStartedActivity().getStringExtra("mobile"));

        main.findViewById(R.id.i).performClick();
        Dialog lookup = sheetAfter(sheet);
        type(lookup.findViewById(R.id.et_mobile), "9000000001");
        lookup.findViewById(R.id.btn_submit).performClick();
        Dialog reg = sheetAfter(lookup);
        assertEquals("9000000001", ((EditText) reg.findViewById(R.id.et_mobile)).getText().toString());
        type(reg.findViewById(R.id.et_f_name), "Sunil");
        type(reg.findViewById(R.id.et_otp), server.otp("9000000001"));
        reg.findViewById(R.id.btn_submit).performClick();
        assertTrue(reg.isShowing());
        type(reg.findViewById(R.id.et_l_name), "Sharma");
        reg.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBenList.class.getName(), next.getComponent().getClassName());
        assertEquals("9000000001", next.getStringExtra("mobile"));
    }

    @Test
    public void beneficiaryAddedVerifiedAndPaidToReceiptAndStatement() {
        signIn();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ActivityBenList.class).putExtra("mobile", "9876500001");
        ActivityBenList a = open(ActivityBenList.class, in);
        RecyclerView bens = a.findViewById(R.id.rv_beneficiaries);
        waitFor(() -> count(bens) == 2);
        a.findViewById(R.id.btn_add).performClick();
        a.findViewById(R.id.tv_bank).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        BankList banks = open(BankList.class, pick);
        RecyclerView list = banks.findViewById(R.id.bank_list);
        waitFor(() -> count(list) == 5);
        type(banks.findViewById(R.id.search_bank), "hdfc");
        row(list, 0).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("HDFC Bank", ((TextView) a.findViewById(R.id.tv_bank)).getText().toString());

        type(a.findViewById(R.id.et_account), "999");
        type(a.findViewById(R.id.et_ifsc), "HDFC0004321");
        a.findViewById(R.id.btn_verify).performClick();
        waitFor(() -> "Account not found, please check the account number".equals(ShadowToast.getTextOfLatestToast()));
        type(a.findViewById(R.id.et_account), "50100223344556");
        a.findViewById(R.id.btn_verify).performClick();
        TextView nameInBank = a.findViewById(R.id.tv_name_in_bank);
        waitFor(() -> nameInBank.getText().toString().contains("SUNITA VERMA"));
        a.findViewById(R.id.btn_save).performClick();
        waitFor(() -> count(bens) == 3);

        row(bens, 2).findViewById(R.id.btn_send).performClick();
        type(a.findViewById(R.id.et_amount), "500");
        type(a.findViewById(R.id.et_tpin), "1234");
        a.findViewById(R.id.btn_transfer).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent receipt = shadowOf(a).getNextStartedActivity();
        assertEquals(TransactionReceipt.class.getName(), receipt.getComponent().getClassName());
        assertEquals("success", receipt.getStringExtra("status"));
        assertEquals("500", receipt.getStringExtra("amount"));
        assertTrue(receipt.getStringExtra("response").contains("SUNITA VERMA"));
        assertTrue(receipt.getStringExtra("response").contains("HDFC Bank"));

        Intent rep = new Intent(RuntimeEnvironment.getApplication(), PayoutTxnReport.class).putExtra("type", "payoutStatement");
        RecyclerView rows = open(PayoutTxnReport.class, rep).findViewById(R.id.rv_report);
        waitFor(() -> count(rows) > 0);
        ReportPayoutTxnModel first = ((GenericAdapter<ReportPayoutTxnModel>) rows.getAdapter()).getItems().get(0);
        assertEquals(receipt.getStringExtra("txnId"), first.getTxnid());
        assertEquals("50100223344556", first.getNumber());
    }

    @Test
    public void bankListSearchesAndServesCacheOnSecondLoad() {
        signIn();
        BankList banks = open(BankList.class, null);
        RecyclerView list = banks.findViewById(R.id.bank_list);
        waitFor(() -> count(list) == 5);
        EditText search = banks.findViewById(R.id.search_bank);
        type(search, "I");
        assertEquals(4, count(list));
        type(search, "iC");
        assertEquals(1, count(list));
        type(search, "");
        assertEquals(5, count(list));

        BankModel cachedOnly = new BankModel();
        cachedOnly.setId("99");
        cachedOnly.setBankName("Cache Only Bank");
        AppDatabase.getInstance(banks).bankDao().insertAll(List.of(cachedOnly));
        RecyclerView again = open(BankList.class, null).findViewById(R.id.bank_list);
        waitFor(() -> count(again) == 6);
    }
}
