/*
 * Handles bill payment: it loads the provider list for a type, fetches a bill for the given
 * parameters and pays it, and posts each parsed result to its own LiveData. Provider lists are
 * cached through ProviderDao. fetchProviders answers from the DAO when it holds rows for the type;
 * otherwise it sends a request, and onProvidersLoaded stores the reply before posting it.
 * fetchBill and payBill send to the same URL and differ only in the body the caller builds and in
 * which model the reply is parsed into.
 */
package app.payment;

import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import com.app.rudrapayment.model.BBPSFetchedBill;
import com.app.rudrapayment.model.BBPSProviderModel;
import com.app.rudrapayment.model.BBPSTxnModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import database.ProviderDao;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.TypeIntrinsics;

import ui.extensions.JsonUtils;

public final class BillPaymentViewModel extends BaseViewModel {
    private final MutableLiveData<List<BBPSProviderModel>> providers = new MutableLiveData<>();
    private final MutableLiveData<BBPSFetchedBill> bill = new MutableLiveData<>();
    private final MutableLiveData<BBPSTxnModel> txn = new MutableLiveData<>();

    private static final void onBillFetched(BillPaymentViewModel viewModel, JSONObject response) throws JSONException {
        String data = response.getJSONObject("data").toString();
        Type type = new BBPSFetchedBillTypeToken().getType();
        BBPSFetchedBill fetchedBill = JsonUtils.getGson().fromJson(data, type);
        viewModel.bill.postValue(fetchedBill);
    }

    /**
     * The list is written to the DAO before it is posted, so a later fetchProviders call can find
     * it through dao.hasItems(type) instead of sending a request.
     */
    private static final void onProvidersLoaded(ProviderDao dao, BillPaymentViewModel viewModel, JSONObject response) throws JSONException {
        JSONArray jsonArray = response.getJSONArray("data");
        TypeToken<?> parameterized = TypeToken.getParameterized(List.class, BBPSProviderModel.class);
        List list = TypeIntrinsics.asMutableList(new Gson().fromJson(jsonArray.toString(), parameterized.getType()));
        dao.insertAll(list);
        viewModel.providers.postValue(list);
    }

    private static final void onBillPaid(BillPaymentViewModel viewModel, JSONObject response) throws JSONException {
        String data = response.getJSONObject("data").toString();
        Type type = new BBPSTxnTypeToken().getType();
        BBPSTxnModel model = JsonUtils.getGson().fromJson(data, type);
        viewModel.txn.postValue(model);
    }

    /**
     * type serves both as the DAO lookup key and as the provider query parameter, so cached lists
     * and fetched lists are keyed the same way.
     */
    public final void fetchProviders(String type, ProviderDao dao) {
        // Serve cached providers when available, otherwise load and cache them
        if (dao.hasItems(type)) {
            List<BBPSProviderModel> cached = dao.getAllItem(type);
            this.providers.postValue(cached);
            return;
        }
        BaseViewModel.getRequest$default(this, "api/android/user/billpayment/provider?type=" + type, false, false, null, response -> onProvidersLoaded(dao, this, response), 14, null);
    }

    /**
     * Uses the same URL as payBill. Whether the server fetches the bill or pays it depends only on
     * the param the caller builds, and the reply here is parsed as BBPSFetchedBill into bill.
     */
    public final void fetchBill(JSONObject param) {
        BaseViewModel.postRequest$default(this, "api/android/user/billpayment", param, false, false, null, response -> onBillFetched(this, response), 28, null);
    }

    public final MutableLiveData<List<BBPSProviderModel>> getProviders() {
        return this.providers;
    }

    public final MutableLiveData<BBPSFetchedBill> getBill() {
        return this.bill;
    }

    public final MutableLiveData<BBPSTxnModel> getTxn() {
        return this.txn;
    }

    /**
     * The reply is parsed as BBPSTxnModel into txn, which is separate from the bill posted by
     * fetchBill.
     */
    public final void payBill(JSONObject param) {
        BaseViewModel.postRequest$default(this, "api/android/user/billpayment", param, false, false, null, response -> onBillPaid(this, response), 28, null);
    }
}
