/*
 * Sends requests to change the password, to send an OTP for the transaction PIN and to verify the
 * PIN, and posts the server's message text from each reply to a separate LiveData string. No reply
 * is read beyond StringUtils.getMessage, so these LiveData carry only that text and no status. The
 * three operations share no state.
 */
package app.payment;

import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import org.json.JSONObject;

import prefs.Prefs;

import ui.extensions.StringUtils;

public final class SecurityViewModel extends BaseViewModel {
    private final MutableLiveData<String> changePasswordResult = new MutableLiveData<>();
    private final MutableLiveData<String> sendOtpResult = new MutableLiveData<>();
    private final MutableLiveData<String> verifyResult = new MutableLiveData<>();

    /**
     * The request keys are oldpassword and password. The argument values are sent as given, with
     * no checks here.
     */
    public final void changePassword(String oldPassword, String newPassword) {
        try {
            JSONObject request = new JSONObject();
            request.put("oldpassword", oldPassword);
            request.put("password", newPassword);
            BaseViewModel.postRequest$default(this, "api/android/user/password/change", request, false, false, null, response -> onChangePasswordResponse(this, response), 28, null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The mobile number comes from Prefs user_mobile at call time, not from an argument. The catch
     * passes the checked JSONException from put through rethrow unchanged.
     */
    public final void sendTpinOtp() {
        try {
            JSONObject request = new JSONObject();
            request.put("mobile", Prefs.getString("user_mobile"));
            BaseViewModel.postRequest$default(this, "api/android/user/tpin/sendotp", request, false, false, null, response -> onSendOtpResponse(this, response), 28, null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Each handler posts only the message. Any handling of a missing message field happens inside
     * StringUtils.getMessage, not here.
     */
    private static final void onChangePasswordResponse(SecurityViewModel viewModel, JSONObject response) {
        viewModel.changePasswordResult.postValue(StringUtils.getMessage(response));
    }

    private static final void onVerifyResponse(SecurityViewModel viewModel, JSONObject response) {
        viewModel.verifyResult.postValue(StringUtils.getMessage(response));
    }

    private static final void onSendOtpResponse(SecurityViewModel viewModel, JSONObject response) {
        viewModel.sendOtpResult.postValue(StringUtils.getMessage(response));
    }

    public final MutableLiveData<String> getChangePasswordResult() {
        return this.changePasswordResult;
    }

    public final MutableLiveData<String> getSendOtpResult() {
        return this.sendOtpResult;
    }

    /**
     * Unlike the other two calls, obj is sent exactly as the caller built it, with nothing added.
     */
    public final void verifyTpin(JSONObject obj) {
        BaseViewModel.postRequest$default(this, "api/android/user/tpin/verify", obj, false, false, null, response -> onVerifyResponse(this, response), 28, null);
    }

    public final MutableLiveData<String> getVerifyResult() {
        return this.verifyResult;
    }

    // Rethrows any throwable, including checked ones, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
