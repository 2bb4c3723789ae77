/*
 * Handles payouts: the bank list, beneficiary lookup, account verification and fund transfer, with
 * each result posted to its own LiveData. Apart from the bank list, every request goes to one
 * payout transaction URL and is told apart by the type field in its body: transfer,
 * fetchbeneficiary, or a value the caller chooses. Banks are cached in BankDao. fetchBankList
 * posts the stored rows when any exist; otherwise it downloads the list, stores it and posts it. A
 * generic transaction posts either a BaseModel that carries the account name held by the bank (for
 * accountverification) or just the server message.
 */
package app.payment;

import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import com.app.rudrapayment.model.BankModel;
import com.app.rudrapayment.model.BaseModel;
import com.app.rudrapayment.model.BenListModel;
import com.app.rudrapayment.model.PayoutTxnModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import database.BankDao;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.TypeIntrinsics;

import ui.extensions.JsonUtils;
import ui.extensions.StringUtils;

public final class PayoutViewModel extends BaseViewModel {
    private final MutableLiveData<List<BankModel>> banks = new MutableLiveData<>();
    private final MutableLiveData<BenListModel> benList = new MutableLiveData<>();
    private final MutableLiveData<String> message = new MutableLiveData<>();
    private final MutableLiveData<BaseModel> baseModel = new MutableLiveData<>();
    private final MutableLiveData<PayoutTxnModel> payoutTxn = new MutableLiveData<>();

    private static final void onTransferResponse(PayoutViewModel viewModel, JSONObject response) throws JSONException {
        String data = response.getJSONObject("data").toString();
        Type type = new PayoutTxnTypeToken().getType();
        PayoutTxnModel model = JsonUtils.getGson().fromJson(data, type);
        viewModel.payoutTxn.postValue(model);
    }

    /**
     * type is the value the request was sent with, captured by the lambda, and it chooses how the
     * reply is read. For "accountverification", data.nameInBank and the message go into baseModel.
     * For any other value, including null, only the message is posted to message.
     */
    private static final void onTransactionResponse(String type, PayoutViewModel viewModel, JSONObject response) throws JSONException {
        if ("accountverification".equals(type)) {
            JSONObject data = response.getJSONObject("data");
            String nameInBank = JsonUtils.getString(data, "nameInBank");
            String responseMessage = StringUtils.getMessage(response);
            viewModel.baseModel.postValue(new BaseModel(nameInBank, responseMessage, null, 4, null));
        } else {
            viewModel.message.postValue(StringUtils.getMessage(response));
        }
    }

    /**
     * As with the provider cache, the list is stored before it is posted, so the next
     * fetchBankList call can be answered from the DAO.
     */
    private static final void onBankListResponse(BankDao dao, PayoutViewModel viewModel, JSONObject response) throws JSONException {
        JSONArray jsonArray = response.getJSONArray("data");
        TypeToken<?> parameterized = TypeToken.getParameterized(List.class, BankModel.class);
        List list = TypeIntrinsics.asMutableList(new Gson().fromJson(jsonArray.toString(), parameterized.getType()));
        dao.insertAll(list);
        viewModel.banks.postValue(list);
    }

    private static final void onBeneficiariesResponse(PayoutViewModel viewModel, JSONObject response) throws JSONException {
        String data = response.getJSONObject("data").toString();
        Type type = new BenListTypeToken().getType();
        BenListModel model = JsonUtils.getGson().fromJson(data, type);
        viewModel.benList.postValue(model);
    }

    /**
     * Changes the caller's obj: any existing type value is overwritten with "transfer" before the
     * request is sent.
     */
    public final void transferFunds(JSONObject obj) throws JSONException {
        obj.put("type", "transfer");
        BaseViewModel.postRequest$default(this, "api/android/user/payout/transaction", obj, false, false, null, response -> onTransferResponse(this, response), 28, null);
    }

    /**
     * The same type string is written into obj and kept for onTransactionResponse, so the request
     * and the way its reply is read always match.
     */
    public final void fetchTransactionByType(JSONObject obj, final String type) throws JSONException {
        obj.put("type", type);
        BaseViewModel.postRequest$default(this, "api/android/user/payout/transaction", obj, false, false, null, response -> onTransactionResponse(type, this, response), 28, null);
    }

    public final void fetchBankList(BankDao dao) {
        // Serve cached banks when available, otherwise load and cache them
        if (dao.hasItems()) {
            this.banks.postValue(dao.getAllItems());
        } else {
            BaseViewModel.getRequest$default(this, "api/android/banklist", false, false, null, response -> onBankListResponse(dao, this, response), 14, null);
        }
    }

    /**
     * Builds a new body, so only mobile and type are sent. JSONObject.put declares JSONException;
     * the catch passes it to rethrow unchanged, and the leading throw only tells the compiler that
     * this path ends.
     */
    public final void fetchBeneficiaries(String mobile) {
        try {
            JSONObject request = new JSONObject();
            request.put("mobile", mobile);
            request.put("type", "fetchbeneficiary");
            BaseViewModel.postRequest$default(this, "api/android/user/payout/transaction", request, false, false, null, response -> onBeneficiariesResponse(this, response), 28, null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final MutableLiveData<BaseModel> getBaseModel() {
        return this.baseModel;
    }

    public final MutableLiveData<String> getMessage() {
        return this.message;
    }

    public final MutableLiveData<List<BankModel>> getBanks() {
        return this.banks;
    }

    public final MutableLiveData<BenListModel> getBenList() {
        return this.benList;
    }

    public final MutableLiveData<PayoutTxnModel> getPayoutTxn() {
        return this.payoutTxn;
    }

    // Rethrows any throwable, including checked ones, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
