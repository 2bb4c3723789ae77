/*
 * Builds and shows bottom sheets and receipt screens for a fragment. The load-fund sheet fills two
 * spinners from a pair of lists and keeps the chosen bank id, mode name and account number in
 * mutable holders. The spinner callbacks write those holders, and the submit handler reads them to
 * build a JSON request for the caller's callback. The remitter sheet checks a 10-character mobile
 * number and passes lookups or registrations to the view model. The receipt helpers turn a
 * response JSON into label/value rows plus bundle fields for TransactionReceipt, and the report
 * sheet opens the matching report screen.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import base.BaseFragment;
import adapter.GenericAdapter;
import base.ItemListAdapter;

import com.app.rudrapayment.R;
import com.app.rudrapayment.model.BaseModel;
import com.app.rudrapayment.model.FundBankModel;
import com.app.rudrapayment.model.TransferMode;
import com.app.rudrapayment.ui.reciept.TransactionReceipt;
import com.app.rudrapayment.ui.report.AepsTxnReport;
import com.app.rudrapayment.ui.report.AepsWalletTxnReport;
import com.app.rudrapayment.ui.report.BBPSTxnReport;
import com.app.rudrapayment.ui.report.LoadWalletFundReport;
import com.app.rudrapayment.ui.report.MainWalletTxnReport;
import com.app.rudrapayment.ui.report.MatmTxnReport;
import com.app.rudrapayment.ui.report.PayoutTxnReport;
import com.app.rudrapayment.ui.report.RechargeTxnReport;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import databinding.DialogLoadFundBinding;
import databinding.DialogRemitterBinding;
import databinding.DialogReportListBinding;
import databinding.ItemBankListBinding;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ui.extensions.BackgroundRunner;
import ui.extensions.DateFormats;
import ui.extensions.JsonUtils;
import ui.extensions.NavigationUtils;
import ui.extensions.StringUtils;
import ui.extensions.ViewExtensionsKt;

import app.payment.HomeViewModel;

/**
 * The class keeps no fields. Each sheet keeps its state in locals captured by its own listeners,
 * so two sheets opened one after the other never share selections.
 */
public final class SheetDialogsKt {
    /**
     * data.first feeds the bank spinner and data.second the transfer-mode spinner. The positions
     * the spinners report index straight into these lists, so the lists must not change while the
     * sheet is open. onClick gets the request object only from a submit that passes every check.
     */
    public static final void showLoadFundDialog(final BaseFragment fragment, final Pair<? extends List<FundBankModel>, ? extends List<TransferMode>> data, final Function1<? super JSONObject, Unit> onClick) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        // The listeners below cannot reassign captured locals, so each value lives in a
        // Ref.ObjectRef that they share. The spinner callbacks and defaults overwrite these
        // holders, and submitLoadFund reads them through the same references at click time.
        final Ref.ObjectRef selectedFundBankId = new Ref.ObjectRef();
        selectedFundBankId.element = "";
        final Ref.ObjectRef selectedFundMode = new Ref.ObjectRef();
        selectedFundMode.element = "";
        final Ref.ObjectRef selectedAccountNo = new Ref.ObjectRef();
        selectedAccountNo.element = "";
        final DialogLoadFundBinding dialogBinding = DialogLoadFundBinding.inflate(fragment.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(dialogBinding, "inflate(layoutInflater)");
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(fragment.requireContext(), R.style.BottomCurvedSheetDialogTheme);
        bottomSheetDialog.setContentView(dialogBinding.getRoot());
        dialogBinding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onCloseClick(bottomSheetDialog, view);
            }
        });
        RelativeLayout secBankDetails = dialogBinding.secBankDetails;
        Intrinsics.checkNotNullExpressionValue(secBankDetails, "dialogBinding.secBankDetails");
        // The details panel starts hidden. It is shown either by the bank spinner callback or by
        // the first-bank default further down.
        ViewExtensionsKt.hide(secBankDetails);
        // The adapter uses the shared bank inflater and binder, so every spinner row is an
        // ItemBankListBinding whose label shows the bank name.
        ItemListAdapter itemListAdapter = new ItemListAdapter(fragment.requireContext(), data.getFirst(), FundBankItemInflater.INSTANCE, FundBankItemBinder.INSTANCE);
        dialogBinding.etBank.setAdapter(itemListAdapter);
        AppCompatSpinner etBank = dialogBinding.etBank;
        Intrinsics.checkNotNullExpressionValue(etBank, "dialogBinding.etBank");
        // Position i indexes data.first. The handler stores the bank id as text, shows the panel
        // and writes a four-line summary of account, IFSC, branch and name. It also remembers the
        // account for the copy button. For example, choosing the bank at index 2 whose id is 17
        // sets selectedFundBankId to "17".
        ViewExtensionsKt.setOnItemSelected(etBank, new Function1<Integer, Unit>() {
            public final void invoke(int i) {
                FundBankModel fundBankModel = data.getFirst().get(i);
                selectedFundBankId.element = String.valueOf(fundBankModel.getId());
                RelativeLayout secBankDetails2 = dialogBinding.secBankDetails;
                Intrinsics.checkNotNullExpressionValue(secBankDetails2, "dialogBinding.secBankDetails");
                ViewExtensionsKt.show(secBankDetails2);
                TextView textView = dialogBinding.tvBankDetails;
                StringBuilder sb = new StringBuilder("Account: ");
                sb.append(fundBankModel.getAccount());
                sb.append("\nIfsc: ");
                sb.append(fundBankModel.getIfsc());
                sb.append("\nBranch: ");
                sb.append(fundBankModel.getBranch());
                sb.append("\nName: ");
                sb.append(fundBankModel.getName());
                textView.setText(sb.toString());
                // Concatenating with "" turns the account into a String, whatever type getAccount
                // returns, before it goes into the holder.
                selectedAccountNo.element = "" + fundBankModel.getAccount();
            }

            @Override
            public Unit invoke(Integer num) {
                // This bridge unboxes the Integer position and forwards it to the typed invoke
                // above.
                invoke(num.intValue());
                return Unit.INSTANCE;
            }
        });
        // The copy handler reads the holder only when clicked, so it copies the account of the
        // most recently selected bank, not the one shown when the sheet opened.
        dialogBinding.btnCopyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onCopyAccountClick(fragment, selectedAccountNo, view);
            }
        });
        // This spinner uses the same row layout and label binding as the banks, but its rows come
        // from data.second through the transfer-mode singletons.
        ItemListAdapter itemListAdapter2 = new ItemListAdapter(fragment.requireContext(), data.getSecond(), TransferModeItemInflater.INSTANCE, TransferModeItemBinder.INSTANCE);
        dialogBinding.etMode.setAdapter(itemListAdapter2);
        AppCompatSpinner etMode = dialogBinding.etMode;
        Intrinsics.checkNotNullExpressionValue(etMode, "dialogBinding.etMode");
        // The handler stores the mode's name, not an id, and submitLoadFund sends that name as
        // payMode.
        ViewExtensionsKt.setOnItemSelected(etMode, new Function1<Integer, Unit>() {
            public final void invoke(int i) {
                TransferMode transferMode = data.getSecond().get(i);
                selectedFundMode.element = String.valueOf(transferMode.getName());
            }

            @Override
            public Unit invoke(Integer num) {
                invoke(num.intValue());
                return Unit.INSTANCE;
            }
        });
        // Pre-filling the first mode's name lets the form be submitted without touching the mode
        // spinner. If data.second is empty, the holder keeps its initial value and the mode check
        // in submitLoadFund decides.
        if (!data.getSecond().isEmpty()) {
            selectedFundMode.element = "" + data.getSecond().get(0).getName();
        }
        // This block does for index 0 what the bank spinner callback does, setting the id, panel
        // text and account. The summary text is built here and in the callback, so a change to its
        // format must be made in both places. With an empty bank list the panel stays hidden.
        if (!data.getFirst().isEmpty()) {
            selectedFundBankId.element = "" + data.getFirst().get(0).getId();
            FundBankModel fundBankModel = data.getFirst().get(0);
            RelativeLayout secBankDetails2 = dialogBinding.secBankDetails;
            Intrinsics.checkNotNullExpressionValue(secBankDetails2, "dialogBinding.secBankDetails");
            ViewExtensionsKt.show(secBankDetails2);
            TextView textView = dialogBinding.tvBankDetails;
            StringBuilder sb = new StringBuilder("Account: ");
            sb.append(fundBankModel.getAccount());
            sb.append("\nIfsc: ");
            sb.append(fundBankModel.getIfsc());
            sb.append("\nBranch: ");
            sb.append(fundBankModel.getBranch());
            sb.append("\nName: ");
            sb.append(fundBankModel.getName());
            textView.setText(sb.toString());
            selectedAccountNo.element = "" + fundBankModel.getAccount();
        }
        // Tapping the date field opens DateFormats.showDatePicker, which is given etPayDate as its
        // target. submitLoadFund later converts that field's text before sending it.
        dialogBinding.etPayDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onDateClick(fragment, dialogBinding, view);
            }
        });
        dialogBinding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The holders themselves are passed, not their current strings, so submit sees
                // selections made after the sheet was built.
                submitLoadFund(selectedFundBankId, fragment, selectedFundMode, dialogBinding, bottomSheetDialog, onClick, view);
            }
        });
        // With the sheet not cancelable, back presses and outside taps do nothing. It closes only
        // through the close button or a submit that passes validation.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();
    }

    /**
     * This close handler only dismisses the sheet and never calls the caller's onClick.
     */
    private static final void onCloseClick(BottomSheetDialog bottomSheet, View view) {
        Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
        bottomSheet.dismiss();
    }

    private static final void onCopyAccountClick(BaseFragment fragment, Ref.ObjectRef selectedAccountNo, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(selectedAccountNo, "$selectedAccountNo");
        // The copied value is whatever the account holder contains at click time, set by the last
        // bank selection or the first-bank default.
        BackgroundRunner.copyToClipboard(fragment, (String) selectedAccountNo.element, "Account No copied");
    }

    /**
     * The pay date is entered through the picker. The handler passes the fragment's context and
     * the date field to DateFormats.showDatePicker.
     */
    private static final void onDateClick(BaseFragment fragment, DialogLoadFundBinding dialogBinding, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(dialogBinding, "$dialogBinding");
        Context context = fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        EditText etPayDate = dialogBinding.etPayDate;
        Intrinsics.checkNotNullExpressionValue(etPayDate, "dialogBinding.etPayDate");
        DateFormats.showDatePicker(context, etPayDate);
    }

    /**
     * The checks run in a fixed order: bank, mode, reference number, pay date, remark, amount. The
     * first failing check shows its own toast and returns with the sheet still open, so the user
     * sees one message at a time. Only when every check passes is the sheet dismissed and the
     * request built.
     */
    private static final void submitLoadFund(Ref.ObjectRef selectedFundBankId, BaseFragment fragment, Ref.ObjectRef selectedFundMode, DialogLoadFundBinding dialogBinding, BottomSheetDialog bottomSheet, Function1 onClick, View view) {
        try {
            Intrinsics.checkNotNullParameter(selectedFundBankId, "$selectedFundBankId");
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(selectedFundMode, "$selectedFundMode");
            Intrinsics.checkNotNullParameter(dialogBinding, "$dialogBinding");
            Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
            Intrinsics.checkNotNullParameter(onClick, "$onClick");
            if (StringUtils.isEmptyOrBlank((String) selectedFundBankId.element)) {
                fragment.showToast("Please select Bank", 2);
                return;
            }
            if (StringUtils.isEmptyOrBlank((String) selectedFundMode.element)) {
                fragment.showToast("Please select Mode", 2);
                return;
            }
            EditText etRefNo = dialogBinding.etRefNo;
            Intrinsics.checkNotNullExpressionValue(etRefNo, "dialogBinding.etRefNo");
            if (ViewExtensionsKt.isEmptyText(etRefNo)) {
                fragment.showToast("Please enter ref no", 2);
                return;
            }
            EditText etPayDate = dialogBinding.etPayDate;
            Intrinsics.checkNotNullExpressionValue(etPayDate, "dialogBinding.etPayDate");
            if (ViewExtensionsKt.isEmptyText(etPayDate)) {
                fragment.showToast("Please enter pay date", 2);
                return;
            }
            EditText etRemark = dialogBinding.etRemark;
            Intrinsics.checkNotNullExpressionValue(etRemark, "dialogBinding.etRemark");
            if (ViewExtensionsKt.isEmptyText(etRemark)) {
                fragment.showToast("Please enter remark", 2);
                return;
            }
            AppCompatEditText etAmount = dialogBinding.etAmount;
            Intrinsics.checkNotNullExpressionValue(etAmount, "dialogBinding.etAmount");
            // The amount field is checked here only for being empty. Its trimmed text is sent as
            // it stands, with no number parsing in this method.
            if (ViewExtensionsKt.isEmptyText(etAmount)) {
                fragment.showToast("Please enter amount", 2);
                return;
            }
            // The sheet is dismissed before the JSON is built. If a put or the date conversion
            // throws, the sheet is already gone and onClick is not reached.
            bottomSheet.dismiss();
            // The request carries fundBankId, payMode, amount, refNo, remarks and payDate. Text
            // fields are trimmed, and the bank and mode come from the shared holders.
            JSONObject requestObject = new JSONObject();
            requestObject.put("fundBankId", selectedFundBankId.element);
            requestObject.put("payMode", selectedFundMode.element);
            AppCompatEditText etAmount2 = dialogBinding.etAmount;
            Intrinsics.checkNotNullExpressionValue(etAmount2, "dialogBinding.etAmount");
            requestObject.put("amount", ViewExtensionsKt.getTrimmedText(etAmount2));
            EditText etRefNo2 = dialogBinding.etRefNo;
            Intrinsics.checkNotNullExpressionValue(etRefNo2, "dialogBinding.etRefNo");
            requestObject.put("refNo", ViewExtensionsKt.getTrimmedText(etRefNo2));
            EditText etRemark2 = dialogBinding.etRemark;
            Intrinsics.checkNotNullExpressionValue(etRemark2, "dialogBinding.etRemark");
            requestObject.put("remarks", ViewExtensionsKt.getTrimmedText(etRemark2));
            // convertDate reads the trimmed pay-date text with the input format and writes it
            // again in the output format, and the result goes under payDate.
            SimpleDateFormat inputDateFormat = DateFormats.getInputDateFormat();
            SimpleDateFormat outputDateFormat = DateFormats.getOutputDateFormat();
            EditText etPayDate2 = dialogBinding.etPayDate;
            Intrinsics.checkNotNullExpressionValue(etPayDate2, "dialogBinding.etPayDate");
            requestObject.put("payDate", DateFormats.convertDate(inputDateFormat, outputDateFormat, ViewExtensionsKt.getTrimmedText(etPayDate2)));
            onClick.invoke(requestObject);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the aeps receipt from the response. The rows are RRN, bank, Aadhaar, mobile and the
     * current time, then an optional order ref, then Balance for types that are not balance
     * checks. The bundle carries status, type label, a fixed type and logo, the client reference
     * as txnId, the amount and the caller's message.
     */
    public static final void showAepsReceipt(Fragment fragment, JSONObject responseObj, String status, String message) throws JSONException {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(responseObj, "responseObj");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(message, "message");
        ArrayList list = new ArrayList();
        list.add(new BaseModel("RRN No", JsonUtils.getString(responseObj, "rrn"), null, 4, null));
        list.add(new BaseModel("Bank", JsonUtils.getString(responseObj, "transactionBank"), null, 4, null));
        list.add(new BaseModel("Aadhaar No", JsonUtils.getString(responseObj, "aadhaarNo"), null, 4, null));
        list.add(new BaseModel("Mobile No", JsonUtils.getString(responseObj, "mobileNo"), null, 4, null));
        // Date Time is the device's time when this method runs, formatted with the showing format.
        // It is not taken from the response.
        String dateTime = DateFormats.getShowingDateFormat().format(new Date());
        Intrinsics.checkNotNullExpressionValue(dateTime, "SHOWING_DATE_FORMAT4.format(Date())");
        list.add(new BaseModel("Date Time", dateTime, null, 4, null));
        // The Order Ref row is added only when the key exists. Every other field is read
        // unconditionally through JsonUtils.getString.
        if (responseObj.has("orderRefId")) {
            list.add(new BaseModel("Order Ref", JsonUtils.getString(responseObj, "orderRefId"), null, 4, null));
        }
        Bundle bundle = new Bundle();
        // transactionType drives two things: the label from getTxnTypeLabel and which field
        // becomes the headline amount below.
        String txnType = JsonUtils.getString(responseObj, "transactionType");
        bundle.putString("status", status);
        bundle.putString("txnTypeLabel", StringUtils.getTxnTypeLabel(txnType));
        bundle.putString("txnType", "aeps");
        bundle.putString("logo", "AEPS");
        bundle.putString("txnId", JsonUtils.getString(responseObj, "clientRefId"));
        // For "BAL" or "BE", the headline amount is bankAccountBalance and no Balance row is
        // added. For any other type the amount is transactionAmount, and the balance becomes the
        // last row, after Date Time and any Order Ref.
        if (Intrinsics.areEqual(txnType, "BAL") || Intrinsics.areEqual(txnType, "BE")) {
            bundle.putString("amount", JsonUtils.getString(responseObj, "bankAccountBalance"));
        } else {
            bundle.putString("amount", JsonUtils.getString(responseObj, "transactionAmount"));
            list.add(new BaseModel("Balance", JsonUtils.getString(responseObj, "bankAccountBalance"), null, 4, null));
        }
        bundle.putString("message", message);
        // The rows are serialized to JSON under "response" in the order they were added, so the
        // order of the add calls sets the order on the receipt.
        bundle.putString("response", JsonUtils.toJson(list));
        NavigationUtils.openActivity(fragment, TransactionReceipt.class, bundle);
    }

    /**
     * Builds the matm receipt the same way as showAepsReceipt, but from differently named keys
     * (rrnno, bankname, transType, txnAmount, bankamount). The message comes from the response's
     * bankmessage, not from a parameter, and the logo value is "BANK".
     */
    public static final void showMatmReceipt(Fragment fragment, JSONObject obj, String status) throws JSONException {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(obj, "obj");
        Intrinsics.checkNotNullParameter(status, "status");
        ArrayList list = new ArrayList();
        list.add(new BaseModel("RRN No", JsonUtils.getString(obj, "rrnno"), null, 4, null));
        list.add(new BaseModel("Txn Id", JsonUtils.getString(obj, "txnId"), null, 4, null));
        list.add(new BaseModel("Merchant Code", JsonUtils.getString(obj, "merchantCode"), null, 4, null));
        // Card number, card type and invoice number rows appear only when their keys exist. Bank
        // is added after Date Time, so the rows are not in the same order as the aeps receipt.
        if (obj.has("cardno")) {
            list.add(new BaseModel("Card No", JsonUtils.getString(obj, "cardno"), null, 4, null));
        }
        if (obj.has("cardtype")) {
            list.add(new BaseModel("Card Type", JsonUtils.getString(obj, "cardtype"), null, 4, null));
        }
        String dateTime = DateFormats.getShowingDateFormat().format(new Date());
        Intrinsics.checkNotNullExpressionValue(dateTime, "SHOWING_DATE_FORMAT4.format(Date())");
        list.add(new BaseModel("Date Time", dateTime, null, 4, null));
        list.add(new BaseModel("Bank", JsonUtils.getString(obj, "bankname"), null, 4, null));
        if (obj.has("invoiceno")) {
            list.add(new BaseModel("Invocie NO", JsonUtils.getString(obj, "invoiceno"), null, 4, null));
        }
        Bundle bundle = new Bundle();
        String txnType = JsonUtils.getString(obj, "transType");
        bundle.putString("status", status);
        bundle.putString("txnTypeLabel", StringUtils.getTxnTypeLabel(txnType));
        bundle.putString("txnType", "matm");
        bundle.putString("logo", "BANK");
        bundle.putString("txnId", JsonUtils.getString(obj, "clientRefId"));
        // The same rule as the aeps receipt applies. "BAL" or "BE" shows bankamount as the amount,
        // and any other type shows txnAmount plus a trailing Balance row.
        if (Intrinsics.areEqual(txnType, "BAL") || Intrinsics.areEqual(txnType, "BE")) {
            bundle.putString("amount", JsonUtils.getString(obj, "bankamount"));
        } else {
            bundle.putString("amount", JsonUtils.getString(obj, "txnAmount"));
            list.add(new BaseModel("Balance", JsonUtils.getString(obj, "bankamount"), null, 4, null));
        }
        bundle.putString("message", JsonUtils.getString(obj, "bankmessage"));
        bundle.putString("response", JsonUtils.toJson(list));
        NavigationUtils.openActivity(fragment, TransactionReceipt.class, bundle);
    }

    /**
     * Shows the remitter sheet. With isRegistration, the mobile number is prefilled and locked
     * and the name and OTP section shows. Otherwise the user types a number and submit only looks
     * the remitter up.
     */
    public static final void showRemitterDialog(final BaseFragment fragment, final boolean isRegistration, String mobile, final HomeViewModel vm) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        // mobile must be non-null even in lookup mode, although only the registration branch below
        // uses it.
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(vm, "vm");
        final DialogRemitterBinding dialogBinding = DialogRemitterBinding.inflate(fragment.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(dialogBinding, "inflate(layoutInflater)");
        // A single focus handler serves all four fields. It first resets every field to the plain
        // gray background through styleDialogFields, then passes the field whose focus changed,
        // with its new state, to setEditTextHighlight. Running the reset second would wipe out
        // that highlight.
        final Function2<EditText, Boolean, Unit> changeListener = new Function2<EditText, Boolean, Unit>() {
            @Override
            public Unit invoke(EditText editText, Boolean bool) {
                invoke(editText, bool.booleanValue());
                return Unit.INSTANCE;
            }

            public final void invoke(EditText editText, boolean hasFocus) {
                Intrinsics.checkNotNullParameter(editText, "editText");
                SheetDialogsKt.styleDialogFields(dialogBinding);
                ViewExtensionsKt.setEditTextHighlight(editText, hasFocus);
            }
        };
        EditText etMobile = dialogBinding.etMobile;
        Intrinsics.checkNotNullExpressionValue(etMobile, "dialogBinding.etMobile");
        // Each of the four focus callbacks only forwards its own field and the new focus state to
        // changeListener. They differ only in which field they pass.
        ViewExtensionsKt.setOnFocusChanged(etMobile, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean bool) {
                invoke(bool.booleanValue());
                return Unit.INSTANCE;
            }

            public final void invoke(boolean hasFocus) {
                Function2<EditText, Boolean, Unit> listener = changeListener;
                EditText etMobile2 = dialogBinding.etMobile;
                Intrinsics.checkNotNullExpressionValue(etMobile2, "dialogBinding.etMobile");
                listener.invoke(etMobile2, Boolean.valueOf(hasFocus));
            }
        });
        EditText etFName = dialogBinding.etFName;
        Intrinsics.checkNotNullExpressionValue(etFName, "dialogBinding.etFName");
        ViewExtensionsKt.setOnFocusChanged(etFName, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean bool) {
                invoke(bool.booleanValue());
                return Unit.INSTANCE;
            }

            public final void invoke(boolean hasFocus) {
                Function2<EditText, Boolean, Unit> listener = changeListener;
                EditText etFName2 = dialogBinding.etFName;
                Intrinsics.checkNotNullExpressionValue(etFName2, "dialogBinding.etFName");
                listener.invoke(etFName2, Boolean.valueOf(hasFocus));
            }
        });
        EditText etLName = dialogBinding.etLName;
        Intrinsics.checkNotNullExpressionValue(etLName, "dialogBinding.etLName");
        ViewExtensionsKt.setOnFocusChanged(etLName, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean bool) {
                invoke(bool.booleanValue());
                return Unit.INSTANCE;
            }

            public final void invoke(boolean hasFocus) {
                Function2<EditText, Boolean, Unit> listener = changeListener;
                EditText etLName2 = dialogBinding.etLName;
                Intrinsics.checkNotNullExpressionValue(etLName2, "dialogBinding.etLName");
                listener.invoke(etLName2, Boolean.valueOf(hasFocus));
            }
        });
        EditText etOtp = dialogBinding.etOtp;
        Intrinsics.checkNotNullExpressionValue(etOtp, "dialogBinding.etOtp");
        ViewExtensionsKt.setOnFocusChanged(etOtp, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean bool) {
                invoke(bool.booleanValue());
                return Unit.INSTANCE;
            }

            public final void invoke(boolean hasFocus) {
                Function2<EditText, Boolean, Unit> listener = changeListener;
                EditText etOtp2 = dialogBinding.etOtp;
                Intrinsics.checkNotNullExpressionValue(etOtp2, "dialogBinding.etOtp");
                listener.invoke(etOtp2, Boolean.valueOf(hasFocus));
            }
        });
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(fragment.requireContext(), R.style.BottomCurvedSheetDialogTheme);
        bottomSheetDialog.setContentView(dialogBinding.getRoot());
        LinearLayout secInfo = dialogBinding.secInfo;
        Intrinsics.checkNotNullExpressionValue(secInfo, "dialogBinding.secInfo");
        // The section that holds the name and OTP fields shows only in registration. Lookup-mode
        // submits never read those fields.
        ViewExtensionsKt.setVisibleOrGone(secInfo, isRegistration);
        if (isRegistration) {
            dialogBinding.etMobile.setText(mobile);
            dialogBinding.tvTitle.setText("Remitter Registration");
            dialogBinding.tvDescription.setText("Please enter below details for remitter registration");
            // Disabling the field keeps the registered number equal to the one passed in. Both
            // search and submit still read the number back from this field.
            dialogBinding.etMobile.setEnabled(false);
        }
        dialogBinding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onDismissClick(bottomSheetDialog, view);
            }
        });
        // Search checks the number and calls checkRemitter but leaves the sheet open. A
        // lookup-mode submit dismisses it first.
        dialogBinding.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onSearchClick(dialogBinding, fragment, vm, view);
            }
        });
        // The sheet is not cancelable. It closes through the close button, a lookup-mode submit
        // with a valid number, or a registration submit with every field filled.
        bottomSheetDialog.setCancelable(false);
        dialogBinding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onSubmitClick(dialogBinding, fragment, isRegistration, bottomSheetDialog, vm, view);
            }
        });
        bottomSheetDialog.show();
    }

    private static final void onDismissClick(BottomSheetDialog bottomSheet, View view) {
        Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
        bottomSheet.dismiss();
    }

    private static final void onSearchClick(DialogRemitterBinding dialogBinding, BaseFragment fragment, HomeViewModel vm, View view) {
        Intrinsics.checkNotNullParameter(dialogBinding, "$dialogBinding");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(vm, "$vm");
        EditText etMobile = dialogBinding.etMobile;
        Intrinsics.checkNotNullExpressionValue(etMobile, "dialogBinding.etMobile");
        String trimmedText = ViewExtensionsKt.getTrimmedText(etMobile);
        // Only the length of the trimmed text is checked. For example, " 9876543210 " trims to 10
        // characters and goes to checkRemitter, while "987654321" has 9 and shows the toast.
        if (trimmedText.length() != 10) {
            fragment.showToast("Please enter valid number", 2);
        } else {
            vm.checkRemitter(trimmedText);
        }
    }

    /**
     * The mobile length is checked first in both modes. In registration, areAllFilled must accept
     * all four fields; if it returns false, nothing else runs and the sheet stays open with no
     * toast. In lookup mode the sheet is dismissed and checkRemitter gets the number.
     */
    private static final void onSubmitClick(DialogRemitterBinding dialogBinding, BaseFragment fragment, boolean isRegistration, BottomSheetDialog bottomSheet, HomeViewModel vm, View view) {
        try {
            Intrinsics.checkNotNullParameter(dialogBinding, "$dialogBinding");
            Intrinsics.checkNotNullParameter(fragment, "fragment");
            Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
            Intrinsics.checkNotNullParameter(vm, "$vm");
            EditText etMobile = dialogBinding.etMobile;
            Intrinsics.checkNotNullExpressionValue(etMobile, "dialogBinding.etMobile");
            String trimmedText = ViewExtensionsKt.getTrimmedText(etMobile);
            if (trimmedText.length() != 10) {
                fragment.showToast("Please enter valid number", 2);
            } else if (isRegistration) {
                EditText[] editTexts = new EditText[4];
                EditText etMobile2 = dialogBinding.etMobile;
                Intrinsics.checkNotNullExpressionValue(etMobile2, "dialogBinding.etMobile");
                editTexts[0] = etMobile2;
                EditText etFName = dialogBinding.etFName;
                Intrinsics.checkNotNullExpressionValue(etFName, "dialogBinding.etFName");
                editTexts[1] = etFName;
                EditText etLName = dialogBinding.etLName;
                Intrinsics.checkNotNullExpressionValue(etLName, "dialogBinding.etLName");
                editTexts[2] = etLName;
                EditText etOtp = dialogBinding.etOtp;
                Intrinsics.checkNotNullExpressionValue(etOtp, "dialogBinding.etOtp");
                editTexts[3] = etOtp;
                if (StringUtils.areAllFilled(editTexts)) {
                    bottomSheet.dismiss();
                    // The registration request carries mobile, fName, lName and otp as trimmed
                    // text. The mobile number is also passed to registerRemitter as a separate
                    // argument.
                    JSONObject requestObject = new JSONObject();
                    requestObject.put("mobile", trimmedText);
                    EditText etFName2 = dialogBinding.etFName;
                    Intrinsics.checkNotNullExpressionValue(etFName2, "dialogBinding.etFName");
                    requestObject.put("fName", ViewExtensionsKt.getTrimmedText(etFName2));
                    EditText etLName2 = dialogBinding.etLName;
                    Intrinsics.checkNotNullExpressionValue(etLName2, "dialogBinding.etLName");
                    requestObject.put("lName", ViewExtensionsKt.getTrimmedText(etLName2));
                    EditText etOtp2 = dialogBinding.etOtp;
                    Intrinsics.checkNotNullExpressionValue(etOtp2, "dialogBinding.etOtp");
                    requestObject.put("otp", ViewExtensionsKt.getTrimmedText(etOtp2));
                    requestObject.put("mobile", trimmedText);
                    vm.registerRemitter(requestObject, trimmedText);
                }
            } else {
                bottomSheet.dismiss();
                vm.checkRemitter(trimmedText);
            }
        } catch (Throwable thrown) {
            // A JSONException from put, or any other Throwable, leaves unchanged through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Lists nine report entries. The first string of each is the key that onReportItemClick
     * switches on, and the second is the text shown in the row and sent as the label extra. Adding
     * a report means adding an entry here and a case there, or the key falls to the default
     * screen.
     */
    public static final void showReportListBottomSheet(final Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        ArrayList list = new ArrayList();
        list.add(new BaseModel("aepsStatement", "Aeps Statement", null, 4, null));
        list.add(new BaseModel("aepsWalletStatement", "Aeps Wallet Statement", null, 4, null));
        list.add(new BaseModel("rechargeStatement", "Recharge Statement", null, 4, null));
        list.add(new BaseModel("billPayStatement", "Bill Pay Statement", null, 4, null));
        list.add(new BaseModel("matmStatement", "MicroATM Statement", null, 4, null));
        list.add(new BaseModel("payoutStatement", "Payout Statement", null, 4, null));
        list.add(new BaseModel("mainWalletStatement", "Main Wallet Statement", null, 4, null));
        list.add(new BaseModel("commissionWalletStatement", "Commission Wallet Statement", null, 4, null));
        list.add(new BaseModel("loadWalletRequest", "Load Wallet Request", null, 4, null));
        DialogReportListBinding dialogBinding = DialogReportListBinding.inflate(fragment.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(dialogBinding, "inflate(layoutInflater)");
        // This sheet takes the fragment's activity as its context, where the other sheets use
        // requireContext.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(fragment.requireActivity(), R.style.BottomCurvedSheetDialogTheme);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setContentView(dialogBinding.getRoot());
        dialogBinding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onReportCloseClick(bottomSheetDialog, view);
            }
        });
        GenericAdapter genericAdapter = new GenericAdapter();
        genericAdapter.setItems(list);
        // The binder casts every row to ItemBankListBinding. That cast holds only because
        // setInflater below supplies BankListItemInflater, so changing one means changing the
        // other. The display text goes into the label's hint, not its text.
        genericAdapter.setBinder(new Function3<BaseModel, Integer, ViewBinding, Unit>() {
            @Override
            public Unit invoke(BaseModel baseModel, Integer num, ViewBinding viewBinding) {
                invoke(baseModel, num.intValue(), viewBinding);
                return Unit.INSTANCE;
            }

            public final void invoke(final BaseModel item, int i, ViewBinding viewBinding) {
                Intrinsics.checkNotNullParameter(item, "item");
                Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
                ItemBankListBinding itemBankListBinding = (ItemBankListBinding) viewBinding;
                itemBankListBinding.label.setHint(item.getMessage());
                View root = itemBankListBinding.getRoot();
                // The click listener is replaced on every bind with the item captured. A row
                // therefore always opens the item most recently bound to it.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        onReportItemClick(bottomSheetDialog, item, fragment, view);
                    }
                });
            }
        });
        genericAdapter.setInflater(BankListItemInflater.INSTANCE);
        dialogBinding.rvReports.setAdapter(genericAdapter);
        bottomSheetDialog.show();
    }

    private static final void onReportItemClick(BottomSheetDialog dialog, BaseModel item, Fragment fragment, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // The sheet is dismissed before the target screen is chosen and started.
        dialog.dismiss();
        String status = item.getStatus();
        Intent intent;
        // "commissionWalletStatement" and "mainWalletStatement" both open MainWalletTxnReport and
        // are told apart only by the "type" extra. "aepsStatement", and any key without a case,
        // falls to the default AepsTxnReport.
        switch (status) {
            case "aepsWalletStatement":
                intent = new Intent(fragment.requireActivity(), AepsWalletTxnReport.class);
                break;
            case "payoutStatement":
                intent = new Intent(fragment.requireActivity(), PayoutTxnReport.class);
                break;
            case "commissionWalletStatement":
                intent = new Intent(fragment.requireActivity(), MainWalletTxnReport.class);
                break;
            case "matmStatement":
                intent = new Intent(fragment.requireActivity(), MatmTxnReport.class);
                break;
            case "loadWalletRequest":
                intent = new Intent(fragment.requireActivity(), LoadWalletFundReport.class);
                break;
            case "billPayStatement":
                intent = new Intent(fragment.requireActivity(), BBPSTxnReport.class);
                break;
            case "mainWalletStatement":
                intent = new Intent(fragment.requireActivity(), MainWalletTxnReport.class);
                break;
            case "rechargeStatement":
                intent = new Intent(fragment.requireActivity(), RechargeTxnReport.class);
                break;
            default:
                intent = new Intent(fragment.requireActivity(), AepsTxnReport.class);
                break;
        }
        // Every report screen receives the entry's key as "type" and its display text as "label".
        intent.putExtra("type", item.getStatus());
        intent.putExtra("label", item.getMessage());
        fragment.startActivity(intent);
    }

    private static final void onReportCloseClick(BottomSheetDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        dialog.dismiss();
    }

    /**
     * Gives all four remitter fields the same gray bordered background. changeListener calls it on
     * every focus change, before the focused field is highlighted.
     */
    private static final void styleDialogFields(DialogRemitterBinding dialogBinding) {
        for (EditText editText : CollectionsKt.listOf(new EditText[]{dialogBinding.etMobile, dialogBinding.etFName, dialogBinding.etLName, dialogBinding.etOtp})) {
            editText.setBackgroundResource(R.drawable.bg_gray_radius_semi_border);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged from click handlers.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the original
        // Throwable leaves as it is. The method never returns. Its RuntimeException return type
        // only lets callers write "throw sneakyThrow(...)", so the catch block ends in a throw.
        throw (T) thrown;
    }
}
