/*
 * Fetches recharge data from the server and exposes each result as a LiveData stream: plan types,
 * plans, operators, circles and one transaction result. Each public fetch or load method sends a
 * GET or POST through BaseViewModel with a callback, and that callback reads the response's "data"
 * field with Gson and posts the parsed value. Plan and transaction replies are parsed on
 * BackgroundRunner by PlanListTask and TxnResultTask; the other replies are parsed inside the
 * callback. Operator and circle loads check the shared cache first and go to the network only when
 * it is empty. A missing or mistyped "data" field raises a JSONException that is rethrown
 * unchecked.
 */
package app.payment;

import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import com.app.rudrapayment.model.CircleModel;
import com.app.rudrapayment.model.OperatorModel;
import com.app.rudrapayment.model.RechargePlanModel;
import com.app.rudrapayment.model.RechargePlanTypeModel;
import com.app.rudrapayment.model.RechargeTxnModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cache.RechargeCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.extensions.BackgroundRunner;
import ui.extensions.JsonUtils;

/**
 * Each stream here is written once per fetch. The operator and circle lists are kept in
 * RechargeCache.INSTANCE, which outlives this view model.
 */
public final class RechargeViewModel extends BaseViewModel {
    /**
     * Every stream here is written with postValue, so network callbacks and background tasks can
     * publish from any thread; posts made close together may merge, and observers then see only
     * the latest value.
     */
    private final MutableLiveData<List<RechargePlanTypeModel>> rechargeTypes = new MutableLiveData<>();
    private final MutableLiveData<List<RechargePlanModel>> plans = new MutableLiveData<>();
    /**
     * Mobile and DTH loads both post here, so observers see whichever operator type was posted
     * last.
     */
    private final MutableLiveData<List<OperatorModel>> operators = new MutableLiveData<>();
    private final MutableLiveData<List<CircleModel>> circles = new MutableLiveData<>();
    private final MutableLiveData<RechargeTxnModel> txnResult = new MutableLiveData<>();

    /**
     * The getters hand out the mutable stream itself, so callers can observe it and also post into
     * it.
     */
    public final MutableLiveData<List<RechargePlanTypeModel>> getRechargeTypes() {
        return this.rechargeTypes;
    }

    public final MutableLiveData<List<RechargePlanModel>> getPlans() {
        return this.plans;
    }

    public final MutableLiveData<List<OperatorModel>> getOperators() {
        return this.operators;
    }

    public final MutableLiveData<List<CircleModel>> getCircles() {
        return this.circles;
    }

    public final MutableLiveData<RechargeTxnModel> getTxnResult() {
        return this.txnResult;
    }

    /**
     * Expects response.data to be a JSON array. The list is posted as parsed and is not cached, so
     * each fetchRechargeTypes call sends a new request.
     */
    private static final void onRechargeTypesLoaded(RechargeViewModel viewModel, JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray("data");
            List<RechargePlanTypeModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, RechargePlanTypeModel.class).getType());
            viewModel.rechargeTypes.postValue(list);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The result is not returned; it arrives later on rechargeTypes through onRechargeTypesLoaded.
     */
    public final void fetchRechargeTypes() {
        BaseViewModel.getRequest$default(this, "api/android/user/recharge/type", false, false, null, response -> onRechargeTypesLoaded(this, response), 14, null);
    }

    /**
     * Moves parsing off the callback onto BackgroundRunner; the captured type decides between
     * mobile and DTH parsing inside PlanListTask.
     */
    private static final void onPlansLoaded(String type, RechargeViewModel viewModel, JSONObject response) {
        BackgroundRunner.run(new PlanListTask(response, type, viewModel));
    }

    /**
     * type must be non-null: areEqual accepts null, but toLowerCase would throw. Only "MOBILE"
     * adds rechargeTypeId and circleId; any other type sends operatorId alone. Example: type "DTH"
     * with operatorId "7" posts {"operatorId":"7"} to .../recharge/plan/dth, while "MOBILE" posts
     * all three keys to .../recharge/plan/mobile.
     */
    public final void fetchPlans(String operatorId, String type, String circleId, String rechargeTypeId) {
        try {
            JSONObject params = new JSONObject();
            if (Intrinsics.areEqual(type, "MOBILE")) {
                params.put("rechargeTypeId", rechargeTypeId);
                params.put("circleId", circleId);
            }
            params.put("operatorId", operatorId);
            String planType = type.toLowerCase(Locale.ROOT);
            BaseViewModel.postRequest$default(this, "api/android/user/recharge/plan/" + planType, params, false, false, null, response -> onPlansLoaded(type, this, response), 28, null);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The parsed operators replace the shared mobile cache, so a second response for the same
     * type lists each operator once. The whole cache is then published.
     */
    private static final void onMobileOperatorsLoaded(RechargeViewModel viewModel, JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray("data");
            List<OperatorModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, OperatorModel.class).getType());
            RechargeCache.INSTANCE.mobileOperators().clear();
            RechargeCache.INSTANCE.mobileOperators().addAll(list);
            viewModel.operators.postValue(RechargeCache.INSTANCE.mobileOperators());
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Does for the DTH cache what onMobileOperatorsLoaded does for the mobile one. The cache is
     * emptied and refilled before dthOperators() is posted, so a repeated response does not add
     * duplicates.
     */
    private static final void onDthOperatorsLoaded(RechargeViewModel viewModel, JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray("data");
            List<OperatorModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, OperatorModel.class).getType());
            RechargeCache.INSTANCE.dthOperators().clear();
            RechargeCache.INSTANCE.dthOperators().addAll(list);
            viewModel.operators.postValue(RechargeCache.INSTANCE.dthOperators());
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Only "MOBILE" selects the mobile cache; any other value, null included, takes the DTH path.
     * An empty cache triggers a GET whose callback fills it; a filled cache is posted at once. If
     * the server returns an empty array, the cache stays empty and the next call requests again.
     */
    public final void loadOperators(String type) {
        if (Intrinsics.areEqual(type, "MOBILE")) {
            if (RechargeCache.INSTANCE.mobileOperators().isEmpty()) {
                BaseViewModel.getRequest$default(this, "api/android/user/recharge/operator/list?type=mobile", false, false, null, response -> onMobileOperatorsLoaded(this, response), 14, null);
                // Without this return, the still-empty mobile cache would be posted before the
                // response arrives.
                return;
            }
            this.operators.postValue(RechargeCache.INSTANCE.mobileOperators());
        } else if (RechargeCache.INSTANCE.dthOperators().isEmpty()) {
            BaseViewModel.getRequest$default(this, "api/android/user/recharge/operator/list?type=dth", false, false, null, response -> onDthOperatorsLoaded(this, response), 14, null);
        } else {
            this.operators.postValue(RechargeCache.INSTANCE.dthOperators());
        }
    }

    /**
     * Replaces the single circle cache with the parsed list and then posts that cache. Circles do
     * not depend on operator type.
     */
    private static final void onCirclesLoaded(RechargeViewModel viewModel, JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray("data");
            List<CircleModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, CircleModel.class).getType());
            RechargeCache.INSTANCE.circles().clear();
            RechargeCache.INSTANCE.circles().addAll(list);
            viewModel.circles.postValue(RechargeCache.INSTANCE.circles());
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Uses one circle cache for all operator types, so after the first successful non-empty load
     * every later call is answered from memory.
     */
    public final void loadCircles() {
        if (RechargeCache.INSTANCE.circles().isEmpty()) {
            BaseViewModel.getRequest$default(this, "api/android/user/recharge/operator/circle", false, false, null, response -> onCirclesLoaded(this, response), 14, null);
        } else {
            this.circles.postValue(RechargeCache.INSTANCE.circles());
        }
    }

    /**
     * param is sent as the request body unchanged. The reply is parsed on BackgroundRunner by
     * TxnResultTask and lands on txnResult.
     */
    public final void fetchTransaction(JSONObject param) {
        BaseViewModel.postRequest$default(this, "api/android/user/recharge/transaction", param, false, false, null, response -> onTransactionDone(this, response), 28, null);
    }

    private static final void onTransactionDone(RechargeViewModel viewModel, JSONObject response) {
        BackgroundRunner.run(new TxnResultTask(response, viewModel));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Mobile plans come as a model list; DTH plans are built from their fields.
    static final class PlanListTask extends Lambda<Object> implements Function0<Object> {
        /**
         * The task keeps the response, the plan type and the view model it posts into; nothing
         * else is shared.
         */
        final JSONObject response;
        final String type;
        final RechargeViewModel viewModel;

        PlanListTask(JSONObject response, String type, RechargeViewModel viewModel) {
            super(0);
            this.response = response;
            this.type = type;
            this.viewModel = viewModel;
        }

        @Override
        public Object invoke() {
            try {
                JSONArray jsonArray = this.response.getJSONArray("data");
                List<RechargePlanModel> arrayList = new ArrayList<>();
                // Mobile plans map straight onto RechargePlanModel; any other type is built field
                // by field below.
                if (Intrinsics.areEqual(this.type, "MOBILE")) {
                    List<RechargePlanModel> fromJson = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, RechargePlanModel.class).getType());
                    arrayList.addAll(fromJson);
                } else {
                    int length = jsonArray.length();
                    // Each element of the array must be an object, or getJSONObject throws and the
                    // whole plan list is dropped.
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String cost = JsonUtils.getString(jsonObject, "cost");
                        String validity = JsonUtils.getString(jsonObject, "validity_human");
                        String planName = JsonUtils.getString(jsonObject, "plan_name");
                        String channels = JsonUtils.getString(jsonObject, "channels_list_simple");
                        // The plan text is the channel list alone when it equals the plan name,
                        // and otherwise the name and the channels on two lines. Example: name
                        // "Gold" with channels "Gold" gives "Gold"; with channels "Star, Zee" it
                        // gives "Gold\nStar, Zee". Cost and validity fill their own arguments, and
                        // the remaining ones are passed as null.
                        arrayList.add(new RechargePlanModel(cost, null, null, validity, null, null, Intrinsics.areEqual(planName, channels) ? channels : planName + "\n" + channels, null, 182, null));
                    }
                }
                // An empty array still posts an empty list, which replaces any plans shown
                // earlier.
                this.viewModel.getPlans().postValue(arrayList);
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
            // Function0 needs a return value; it is not used.
            return Unit.INSTANCE;
        }
    }

    /**
     * Expects "data" to be a single JSON object rather than an array, unlike the other parsers in
     * this class.
     */
    static final class TxnResultTask extends Lambda<Object> implements Function0<Object> {
        final JSONObject response;
        final RechargeViewModel viewModel;

        // Carries the generic type for Gson.
        public static final class TxnResultTypeToken extends TypeToken<RechargeTxnModel> {
        }

        TxnResultTask(JSONObject response, RechargeViewModel viewModel) {
            super(0);
            this.response = response;
            this.viewModel = viewModel;
        }

        @Override
        public Object invoke() {
            try {
                // Re-serializes "data" and parses it with the shared Gson from JsonUtils, whereas
                // the other parsers here build a plain new Gson.
                String data = this.response.getJSONObject("data").toString();
                Type type = new TxnResultTypeToken().getType();
                this.viewModel.getTxnResult().postValue(JsonUtils.getGson().fromJson(data, type));
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
            return Unit.INSTANCE;
        }
    }
}
