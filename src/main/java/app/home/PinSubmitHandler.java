/*
 * Checks the PIN sheet's inputs when its continue button is clicked: the PIN and its confirmation
 * must each be four characters and equal, and the OTP must be six characters. The first failed
 * check shows a toast and returns. Only when every check passes is the sheet dismissed and a JSON
 * request sent to the fragment's view model.
 */
package app.home;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import databinding.DialogPinBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONObject;

import prefs.Prefs;

import ui.extensions.ViewExtensionsKt;

final class PinSubmitHandler extends Lambda implements Function1 {
    final DialogPinBinding dialogBinding;
    final ProfileSecurityFragment fragment;
    final BottomSheetDialog dialog;

    PinSubmitHandler(DialogPinBinding dialogBinding, ProfileSecurityFragment fragment, BottomSheetDialog dialog) {
        super(1);
        this.dialogBinding = dialogBinding;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public final void submitPin(View it) {
        try {
            Intrinsics.checkNotNullParameter(it, "it");
            // The stored mobile number is read before any check and sent unchanged as the
            // request's mobile field.
            String mobile = Prefs.getString("user_mobile");

            EditText pinEditText = dialogBinding.etPin;
            Intrinsics.checkNotNullExpressionValue(pinEditText, "dialogBinding.etPin");
            String pin = ViewExtensionsKt.getTrimmedText(pinEditText);

            EditText confirmPinEditText = dialogBinding.etPinConfirm;
            Intrinsics.checkNotNullExpressionValue(confirmPinEditText, "dialogBinding.etPinConfirm");
            String confirmPin = ViewExtensionsKt.getTrimmedText(confirmPinEditText);

            int len = pin.length();
            int confirmLen = 1;
            // lenEmpty is 1 when the PIN is empty and 0 otherwise; for the pin "12" it is 0, but
            // the length check below still rejects it.
            int lenEmpty = (len == 0) ? confirmLen : 0;

            if (lenEmpty != 0 || pin.length() != 4) {
                fragment.showToast("Please enter 4 digit tpin", 2);
                return;
            }

            int confirmEmpty = (confirmPin.length() != 0) ? 0 : confirmLen;

            if (confirmEmpty != 0 || confirmPin.length() != 4) {
                fragment.showToast("Please enter 4 digit tpin", 2);
                return;
            }

            // Both values are four-character trimmed strings here, so this only rejects a mismatch
            // such as 1234 against 1243.
            if (!Intrinsics.areEqual(confirmPin, pin)) {
                fragment.showToast("Pin and Confirm Pin should be same", 2);
                return;
            }

            if (dialogBinding.otpView.getOTP().length() != 6) {
                fragment.showToast("Enter 6 digit otp", 2);
                return;
            }

            // The sheet closes before the request is sent, so the result reaches the user through
            // the fragment's observers.
            dialog.dismiss();
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("otp", dialogBinding.otpView.getOTP());
            jsonRequest.put("tpin", pin);
            jsonRequest.put("mobile", mobile);
            jsonRequest.put("tpin_confirmation", confirmPin);

            ProfileSecurityFragment.getViewModel(fragment).verifyTpin(jsonRequest);
        } catch (Throwable e) {
            // Any exception, including a checked one from JSONObject.put, is rethrown unchanged to
            // whoever invoked the click.
            throw sneakyThrow(e);
        }
    }

    @Override
    public Object invoke(Object o) {
        submitPin((View) o);
        return Unit.INSTANCE;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
