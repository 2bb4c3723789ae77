package app.payment;

import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import com.app.rudrapayment.model.AFDepartment;
import com.app.rudrapayment.model.AepsInitiate;
import com.app.rudrapayment.model.BaseModel;
import com.app.rudrapayment.model.BenListModel;
import com.app.rudrapayment.model.FundBankModel;
import com.app.rudrapayment.model.MatmInitModel;
import com.app.rudrapayment.model.ServiceModel;
import com.app.rudrapayment.model.TransferMode;
import com.app.rudrapayment.model.WalletBalanceModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home and Services tab state: lists, wallet balance, SDK initiation and results, remitter lookup
 * and registration, and the load-fund request.
 */
public final class HomeViewModel extends BaseViewModel {
    private final MutableLiveData<List<ServiceModel>> serviceList = new MutableLiveData<>();
    private final MutableLiveData<List<AFDepartment>> affiliateList = new MutableLiveData<>();
    private final MutableLiveData<WalletBalanceModel> walletBalance = new MutableLiveData<>();
    private final MutableLiveData<AepsInitiate> aepsInitiate = new MutableLiveData<>();
    private final MutableLiveData<MatmInitModel> matmInit = new MutableLiveData<>();
    private final MutableLiveData<String> unregisteredMobile = new MutableLiveData<>();
    private final MutableLiveData<BaseModel> baseResponse = new MutableLiveData<>();
    private final MutableLiveData<BenListModel> benList = new MutableLiveData<>();
    private final MutableLiveData<Pair<List<FundBankModel>, List<TransferMode>>> fundBanks = new MutableLiveData<>();
    private final MutableLiveData<String> toastMessage = new MutableLiveData<>();
    // Mobile of the last registration, looked up again once the server confirms it.
    private volatile String registeredMobile = "";

    private static <T> List<T> parseList(JSONArray array, Class<T> type) {
        return new Gson().fromJson(array.toString(), TypeToken.getParameterized(List.class, type).getType());
    }

    private static <T> T parseData(JSONObject response, Class<T> type) throws JSONException {
        return new Gson().fromJson(response.getJSONObject("data").toString(), type);
    }

    public final void loadServices() {
        getRequest("api/android/user/services", true, true, null, response -> serviceList.postValue(parseList(response.getJSONArray("data"), ServiceModel.class)));
    }

    public final void loadAffiliates() {
        getRequest("api/android/user/affiliate/department", true, true, null, response -> affiliateList.postValue(parseList(response.getJSONArray("data"), AFDepartment.class)));
    }

    private void loadBalance(boolean showLoading) {
        getRequest("api/android/user/wallet/balance", showLoading, showLoading, null, response -> walletBalance.postValue(parseData(response, WalletBalanceModel.class)));
    }

    /** Reloads the wallet balance quietly (screen resumed or pulled to refresh). */
    public final void refresh() {
        loadBalance(false);
    }

    public final void refreshBalance() {
        loadBalance(true);
    }

    public final void loadAepsInitiate() {
        getRequest("api/android/user/aeps/initiate", true, true, null, response -> aepsInitiate.postValue(parseData(response, AepsInitiate.class)));
    }

    /** Initiates a micro-ATM transaction: "BE" with amount "0" or "CW" with the typed amount. */
    public final void submitAmount(String txnType, String amount) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("txnType", txnType);
        body.put("amount", amount);
        postRequest("api/android/user/matm/initiate", body, true, true, null, response -> matmInit.postValue(parseData(response, MatmInitModel.class)));
    }

    private void saveResult(String path, JSONObject result) throws JSONException {
        // A copy, since the caller goes on reading the original for the receipt.
        postRequest(path, new JSONObject(result.toString()), false, false, null, response -> loadBalance(false));
    }

    public final void saveMatmResult(JSONObject result) throws JSONException {
        saveResult("api/android/user/matm/save", result);
    }

    public final void saveAepsResult(JSONObject result) throws JSONException {
        saveResult("api/android/user/aeps/save", result);
    }

    /** A registered remitter opens the beneficiary list; an unknown number reopens the sheet for registration. */
    public final void checkRemitter(final String mobile) {
        try {
            JSONObject body = new JSONObject();
            body.put("mobile", mobile);
            body.put("type", "remitterdetails");
            postRequest("api/android/user/payout/transaction", body, true, true, null, response -> {
                JSONObject data = response.getJSONObject("data");
                if (data.optBoolean("isRegistered")) {
                    BenListModel model = new Gson().fromJson(data.toString(), BenListModel.class);
                    benList.postValue(model);
                } else {
                    // The answer names the registration OTP sent to the remitter.
                    toastMessage.postValue(response.optString("message"));
                    unregisteredMobile.postValue(mobile);
                }
            });
        } catch (JSONException e) {
            getError().postValue(e.getMessage());
        }
    }

    public final void registerRemitter(JSONObject request, String mobile) throws JSONException {
        request.put("type", "remitterregistration");
        registeredMobile = mobile;
        postRequest("api/android/user/payout/transaction", request, true, true, null, response ->
                baseResponse.postValue(new BaseModel(response.optString("status"), response.optString("message"))));
    }

    /** After a successful registration the remitter is looked up again, which opens its beneficiaries. */
    public final void handleBaseStatus(String status) {
        String mobile = registeredMobile;
        if ("success".equalsIgnoreCase(status) && !mobile.isEmpty()) {
            registeredMobile = "";
            checkRemitter(mobile);
        }
    }

    /** Loads fund banks and transfer modes; fundBanks then opens the load-fund sheet. */
    public final void loadFundBanks() {
        getRequest("api/android/user/fund/banks", true, true, null, response -> {
            JSONObject data = response.getJSONObject("data");
            fundBanks.postValue(new Pair<>(parseList(data.getJSONArray("banks"), FundBankModel.class), parseList(data.getJSONArray("modes"), TransferMode.class)));
        });
    }

    public final void saveFundTransfer(JSONObject request) {
        postRequest("api/android/user/fund/request", request, true, true, null, response -> toastMessage.postValue(response.optString("message")));
    }

    public final MutableLiveData<List<ServiceModel>> getServiceList() {
        return this.serviceList;
    }

    public final MutableLiveData<List<AFDepartment>> getAffiliateList() {
        return this.affiliateList;
    }

    public final MutableLiveData<WalletBalanceModel> getWalletBalance() {
        return this.walletBalance;
    }

    public final MutableLiveData<AepsInitiate> getAepsInitiate() {
        return this.aepsInitiate;
    }

    public final MutableLiveData<MatmInitModel> getMatmInit() {
        return this.matmInit;
    }

    public final MutableLiveData<String> getUnregisteredMobile() {
        return this.unregisteredMobile;
    }

    public final MutableLiveData<BaseModel> getBaseResponse() {
        return this.baseResponse;
    }

    public final MutableLiveData<BenListModel> getBenList() {
        return this.benList;
    }

    public final MutableLiveData<Pair<List<FundBankModel>, List<TransferMode>>> getFundBanks() {
        return this.fundBanks;
    }

    public final MutableLiveData<String> getToastMessage() {
        return this.toastMessage;
    }
}
