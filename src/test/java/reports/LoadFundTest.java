/*
 * Drives the load-fund bottom sheet with Robolectric, using cell, sheet and text from ReportsTest.
 * The first test opens the sheet from home, with banks and modes from the stub server, and goes
 * through bank and mode picks, copying the account and each refused submit. It then sends a
 * request and follows it into the load-wallet report and receipt. The second calls
 * showLoadFundDialog directly with chosen lists to check that bank is checked before mode and what
 * JSON reaches the callback. The local helpers fill fields, read text and move spinners.
 */
package reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static reports.ReportsTest.cell;
import static reports.ReportsTest.sheet;
import static reports.ReportsTest.text;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.home.SheetDialogsKt;
import base.BaseFragment;
import com.app.rudrapayment.R;
import com.app.rudrapayment.model.FundBankModel;
import com.app.rudrapayment.model.TransferMode;
import com.app.rudrapayment.ui.MainActivity;
import com.app.rudrapayment.ui.reciept.TransactionReceipt;
import com.app.rudrapayment.ui.report.LoadWalletFundReport;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

/** Job 11: the load-fund sheet from home, its checks in order, and the request in the load-wallet-request report. */
public class LoadFundTest extends AppTest {
    @Test
    public void requestFromHomeShowsInLoadWalletReport() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_load_fund).performClick();
        BottomSheetDialog sheet = sheet();
        // The stub supplies two banks and four transfer modes.
        assertEquals(2, spinnerCount(sheet, R.id.et_bank));
        assertEquals(4, spinnerCount(sheet, R.id.et_mode));
        // The details text follows the selected bank and starts on the first one.
        assertTrue(value(sheet, R.id.tv_bank_details).startsWith("Account: 50200012345678"));
        // Re-picking the first bank and mode after another one is what gets sent.
        pick(sheet, R.id.et_bank, 1, "Account: 123405000111");
        pick(sheet, R.id.et_bank, 0, "Account: 50200012345678");
        // Mode changes leave the details text alone; an empty prefix makes the wait pass at once.
        pick(sheet, R.id.et_mode, 1, "");
        pick(sheet, R.id.et_mode, 0, "");
        sheet.findViewById(R.id.btn_copy_account).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts only the account number on the clipboard.
        assertEquals("50200012345678", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The sheet asks in order for ref no, pay date, remark and amount, staying open each time.
        submit(sheet, "Please enter ref no");
        type(sheet, R.id.et_ref_no, "UTR5550001");
        submit(sheet, "Please enter pay date");
        sheet.findViewById(R.id.et_pay_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so index 10 appears as month 11 in the day-month-year
        // text.
        picker.updateDate(2024, 10, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "05-11-2024".equals(value(sheet, R.id.et_pay_date)));
        submit(sheet, "Please enter remark");
        type(sheet, R.id.et_remark, "Cash deposit at branch");
        submit(sheet, "Please enter amount");
        type(sheet, R.id.et_amount, "500");
        sheet.findViewById(R.id.btn_submit).performClick();
        // The sheet closes on a full submit, before the server reply.
        assertFalse(sheet.isShowing());
        // The confirmation is a new showing dialog with a message view, distinct from the closed
        // sheet.
        waitFor(() -> { Dialog d = ShadowDialog.getLatestDialog(); return d != sheet && d.isShowing() && d.findViewById(android.R.id.message) != null; });
        assertTrue(value(ShadowDialog.getLatestDialog(), android.R.id.message).startsWith("Fund request of Rs 500 submitted"));

        LoadWalletFundReport report = Robolectric.buildActivity(LoadWalletFundReport.class,
                new Intent().putExtra("type", "loadWalletRequest").putExtra("label", "Load Wallet Request")).setup().get();
        // The new request is expected as the report's first row.
        View row = cell(report, 0);
        assertEquals("UTR5550001", text(row, R.id.tv_ref_no));
        // The first bank and mode picked are the ones stored, and the amount is shown with two
        // decimals.
        assertEquals("IMPS", text(row, R.id.tv_txn_type));
        assertEquals("HDFC Bank", text(row, R.id.tv_number));
        assertEquals("500.00", text(row, R.id.tv_amount));
        assertEquals("pending", text(row, R.id.tv_status));
        row.performClick();
        // Tapping a row starts the receipt screen, which is built from that intent.
        TransactionReceipt receipt = Robolectric.buildActivity(TransactionReceipt.class, shadowOf(report).getNextStartedActivity()).setup().get();
        assertEquals("Fund Request", text(receipt, R.id.tv_txn_type));
        receipt.findViewById(R.id.btn_check_status).performClick();
        // The status check reports the request as still pending, and the status field stays as it
        // was.
        waitFor(() -> "Transaction UTR5550001 is pending".equals(text(receipt, R.id.tv_check_result)));
        assertEquals("pending", text(receipt, R.id.tv_status));
    }

    /**
     * Checks that an empty bank list is refused before an empty mode list, and the request JSON
     * built from typed fields.
     */
    @Test
    public void bankAndModeCheckedFirstAndPayDateConverted() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseFragment home = (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        List<FundBankModel> banks = Collections.singletonList(new Gson().fromJson("{\"id\":\"2\",\"account\":\"1234\"}", FundBankModel.class));
        List<TransferMode> modes = Collections.singletonList(new Gson().fromJson("{\"name\":\"NEFT\"}", TransferMode.class));
        // A one-slot array lets the lambda store the JSON it receives.
        JSONObject[] sent = new JSONObject[1];

        // Banks are empty while modes are not, so only the bank check can refuse here.
        SheetDialogsKt.showLoadFundDialog(home, new Pair<>(Collections.emptyList(), modes), json -> Unit.INSTANCE);
        submit(sheet(), "Please select Bank");
        SheetDialogsKt.showLoadFundDialog(home, new Pair<>(banks, Collections.emptyList()), json -> Unit.INSTANCE);
        submit(sheet(), "Please select Mode");
        SheetDialogsKt.showLoadFundDialog(home, new Pair<>(banks, modes), json -> { sent[0] = json; return Unit.INSTANCE; });
        BottomSheetDialog sheet = sheet();
        type(sheet, R.id.et_ref_no, "R1");
        // Typing into the date field skips the picker; day-month-year text is sent as
        // year-month-day.
        type(sheet, R.id.et_pay_date, "28-02-2025");
        type(sheet, R.id.et_remark, "ok");
        type(sheet, R.id.et_amount, " 750 ");
        sheet.findViewById(R.id.btn_submit).performClick();
        // The amount " 750 " arrives trimmed to "750"; the bank id and mode name come from the
        // single entries.
        assertEquals("{\"fundBankId\":\"2\",\"payMode\":\"NEFT\",\"amount\":\"750\",\"refNo\":\"R1\",\"remarks\":\"ok\",\"payDate\":\"2025-02-28\"}",
                sent[0].toString());
    }

    /**
     * Expects a synchronous toast and the sheet still open, the result of any refused check.
     */
    private static void submit(Dialog sheet, String toast) {
        sheet.findViewById(R.id.btn_submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
    }

    private static void type(Dialog sheet, int id, String value) {
        ((TextView) sheet.findViewById(id)).setText(value);
    }

    private static String value(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Selecting a spinner item changes the details asynchronously, so the test waits for the
     * expected prefix.
     */
    private static void pick(Dialog sheet, int spinner, int position, String details) {
        ((android.widget.Spinner) sheet.findViewById(spinner)).setSelection(position);
        waitFor(() -> value(sheet, R.id.tv_bank_details).startsWith(details));
    }

    /**
     * Counts the entries in the spinner's adapter, not the visible rows.
     */
    private static int spinnerCount(Dialog sheet, int id) {
        return ((android.widget.Spinner) sheet.findViewById(id)).getAdapter().getCount();
    }
}
