package app.payment;

import androidx.lifecycle.u_2;

import base.BaseViewModel;

import org.json.JSONObject;

import prefs.Prefs;

import ui.extensions.StringUtils;

/**
 * Each result holder receives only the server message text, never a parsed payload.
 */
public final class SecurityViewModel extends BaseViewModel {
    private final u_2<String> changePasswordResult = new u_2<>();
    private final u_2<String> sendOtpResult = new u_2<>();
    private final u_2<String> verifyResult = new u_2<>();

    /**
     * Both strings are sent as given under the keys oldpassword and password.
     */
    public final void changePassword(String oldPassword, String newPassword) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("oldpassword", oldPassword);
            jSONObject.put("password", newPassword);
            BaseViewModel.postRequest$default(this, "api/android/user/password/change", jSONObject, false, false, null, response -> onChangePasswordResponse(this, response), 28, null);
        } catch (Throwable thrown) {
            // The catch covers the puts and the request; any throwable escapes unchanged, not
            // wrapped.
            throw rethrow(thrown);
        }
    }

    public final void sendTpinOtp() {
        try {
            JSONObject jSONObject = new JSONObject();
            // The mobile number is read from Prefs at call time, not passed in.
            jSONObject.put("mobile", Prefs.getString("user_mobile"));
            BaseViewModel.postRequest$default(this, "api/android/user/tpin/sendotp", jSONObject, false, false, null, response -> onSendOtpResponse(this, response), 28, null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static final void onChangePasswordResponse(SecurityViewModel viewModel, JSONObject response) {
        u_2<String> changePasswordResult = viewModel.changePasswordResult;
        changePasswordResult.k(StringUtils.getMessage(response));
    }

    private static final void onVerifyResponse(SecurityViewModel viewModel, JSONObject response) {
        u_2<String> verifyResult = viewModel.verifyResult;
        verifyResult.k(StringUtils.getMessage(response));
    }

    private static final void onSendOtpResponse(SecurityViewModel viewModel, JSONObject response) {
        u_2<String> sendOtpResult = viewModel.sendOtpResult;
        sendOtpResult.k(StringUtils.getMessage(response));
    }

    public final u_2<String> getChangePasswordResult() {
        return this.changePasswordResult;
    }

    public final u_2<String> getSendOtpResult() {
        return this.sendOtpResult;
    }

    public final void verifyTpin(JSONObject obj) {
        // obj is sent as supplied, so the caller must build the whole verification body.
        BaseViewModel.postRequest$default(this, "api/android/user/tpin/verify", obj, false, false, null, response -> onVerifyResponse(this, response), 28, null);
    }

    public final u_2<String> getVerifyResult() {
        return this.verifyResult;
    }

    // Rethrows any throwable, including checked ones, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Never returns; the return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
