/*
 * Loads transaction reports and single-transaction status checks from the server and publishes
 * them through LiveData streams. fetchReport sends the report type to one endpoint, and
 * onReportLoaded routes data.txnData to the stream for that type, parsing it with Gson.
 * checkTxnStatus picks a GET endpoint for matm, payout and aeps and a POST for every other type,
 * and handleStatusResponse reduces either reply to a BaseModel of status and message on
 * statusResult. A reply without the expected keys posts nothing, while a present key of the wrong
 * JSON type raises a JSONException that is rethrown unchecked.
 */
package app.payment;

import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import com.app.rudrapayment.model.AEPSTxnModel;
import com.app.rudrapayment.model.AEPSWalletTxnModel;
import com.app.rudrapayment.model.BaseModel;
import com.app.rudrapayment.model.FundRequestReportModel;
import com.app.rudrapayment.model.RechargeReportModel;
import com.app.rudrapayment.model.ReportBBPSModel;
import com.app.rudrapayment.model.ReportMainWalletTxnModel;
import com.app.rudrapayment.model.ReportMatmTxnModel;
import com.app.rudrapayment.model.ReportPayoutTxnModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import prefs.Prefs;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.DebugLog;

import ui.extensions.StringUtils;

public final class ReportViewModel extends BaseViewModel {
    /**
     * Every stream is written with postValue from network callbacks, and the getters expose the
     * mutable streams directly.
     */
    private final MutableLiveData<List<AEPSTxnModel>> aepsTxns = new MutableLiveData<>();
    private final MutableLiveData<List<AEPSWalletTxnModel>> aepsWalletTxns = new MutableLiveData<>();
    private final MutableLiveData<List<RechargeReportModel>> rechargeReports = new MutableLiveData<>();
    private final MutableLiveData<List<ReportBBPSModel>> bbpsReports = new MutableLiveData<>();
    private final MutableLiveData<List<ReportMatmTxnModel>> matmTxns = new MutableLiveData<>();
    private final MutableLiveData<List<ReportPayoutTxnModel>> payoutTxns = new MutableLiveData<>();
    private final MutableLiveData<List<FundRequestReportModel>> fundRequestReports = new MutableLiveData<>();
    /**
     * Filled by both mainWalletStatement and commissionWalletStatement reports, so the stream
     * alone does not show which one was fetched.
     */
    private final MutableLiveData<List<ReportMainWalletTxnModel>> mainWalletTxns = new MutableLiveData<>();
    /**
     * Receives the outcome of every status check, whatever the transaction type.
     */
    private final MutableLiveData<BaseModel> statusResult = new MutableLiveData<>();

    public final MutableLiveData<List<AEPSTxnModel>> getAepsTxns() {
        return this.aepsTxns;
    }

    public final MutableLiveData<List<AEPSWalletTxnModel>> getAepsWalletTxns() {
        return this.aepsWalletTxns;
    }

    public final MutableLiveData<List<RechargeReportModel>> getRechargeReports() {
        return this.rechargeReports;
    }

    public final MutableLiveData<List<ReportBBPSModel>> getBbpsReports() {
        return this.bbpsReports;
    }

    public final MutableLiveData<List<ReportMatmTxnModel>> getMatmTxns() {
        return this.matmTxns;
    }

    public final MutableLiveData<List<ReportPayoutTxnModel>> getPayoutTxns() {
        return this.payoutTxns;
    }

    public final MutableLiveData<BaseModel> getStatusResult() {
        return this.statusResult;
    }

    public final MutableLiveData<List<FundRequestReportModel>> getFundRequestReports() {
        return this.fundRequestReports;
    }

    public final MutableLiveData<List<ReportMainWalletTxnModel>> getMainWalletTxns() {
        return this.mainWalletTxns;
    }

    /**
     * Posts nothing and raises nothing when "data" or "txnData" is absent or the type is not one
     * of the listed strings; the screen then keeps its previous list. The type is matched
     * case-sensitively, a null type throws from the string switch, and every case expects txnData
     * to be an array.
     */
    private static final void onReportLoaded(String type, ReportViewModel viewModel, JSONObject response) {
        try {
            if (response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                if (data.has("txnData")) {
                    switch (type) {
                        case "billPayStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<ReportBBPSModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, ReportBBPSModel.class).getType());
                            viewModel.bbpsReports.postValue(list);
                            return;
                        }
                        case "loadWalletRequest": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<FundRequestReportModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, FundRequestReportModel.class).getType());
                            viewModel.fundRequestReports.postValue(list);
                            return;
                        }
                        case "rechargeStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<RechargeReportModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, RechargeReportModel.class).getType());
                            viewModel.rechargeReports.postValue(list);
                            return;
                        }
                        case "payoutStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<ReportPayoutTxnModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, ReportPayoutTxnModel.class).getType());
                            viewModel.payoutTxns.postValue(list);
                            return;
                        }
                        case "aepsStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<AEPSTxnModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, AEPSTxnModel.class).getType());
                            viewModel.aepsTxns.postValue(list);
                            return;
                        }
                        case "aepsWalletStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<AEPSWalletTxnModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, AEPSWalletTxnModel.class).getType());
                            viewModel.aepsWalletTxns.postValue(list);
                            return;
                        }
                        case "matmStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<ReportMatmTxnModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, ReportMatmTxnModel.class).getType());
                            viewModel.matmTxns.postValue(list);
                            return;
                        }
                        case "mainWalletStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<ReportMainWalletTxnModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, ReportMainWalletTxnModel.class).getType());
                            viewModel.mainWalletTxns.postValue(list);
                            return;
                        }
                        // Shares the main wallet model and stream with the case above, so both
                        // report types must keep that shape.
                        case "commissionWalletStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<ReportMainWalletTxnModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, ReportMainWalletTxnModel.class).getType());
                            viewModel.mainWalletTxns.postValue(list);
                            return;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends {"type": type} as the body. The callback captures the same type, so the reply is
     * routed without reading the type back from the response.
     */
    public final void fetchReport(String type) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            BaseViewModel.postRequest$default(this, "api/android/user/reports", params, false, false, null, response -> onReportLoaded(type, this, response), 28, null);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Example: type "payout" with txnId "T9" sends a GET to
     * .../status/payoutStatus?txnid=T9&userId= followed by the stored user id. Any unlisted type,
     * such as "recharge", posts {"txnid":"T9"} to .../recharge/status. type must be non-null,
     * because a switch on a null String throws.
     */
    public final void checkTxnStatus(String txnId, String type) {
        try {
            DebugLog.log("Checking Status TxnId: " + txnId + " Type" + type);

            String endpoint = "api/android/user/recharge/status";
            String method = "POST";
            // The query key is spelled as written for each endpoint: payout uses txnid, while matm
            // and aeps use txnId.
            switch (type) {
                case "matm":
                    endpoint = "api/android/user/status/matmStatus?txnId=";
                    method = "GET";
                    break;
                case "payout":
                    endpoint = "api/android/user/status/payoutStatus?txnid=";
                    method = "GET";
                    break;
                case "aeps":
                    endpoint = "api/android/user/status/aepsStatus?txnId=";
                    method = "GET";
                    break;
            }

            // Each GET endpoint already ends in "?key=", so txnId is appended directly and userId
            // follows as a second parameter.
            if (Intrinsics.areEqual(method, "GET")) {
                BaseViewModel.getRequest$default(
                        this,
                        endpoint + txnId + "&userId=" + Prefs.getString("user_id"),
                        false, false, null,
                        response -> handleStatusResponse(response),
                        14, null
                );
            } else {
                // The POST path sends the id in the body under "txnid" instead of in the query.
                JSONObject param = new JSONObject();
                param.put("txnid", txnId);

                BaseViewModel.postRequest$default(
                        this,
                        endpoint,
                        param,
                        false, false, null,
                        response -> handleStatusResponse(response),
                        28, null
                );
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // The status inside "data" wins over the top-level one.
    private void handleStatusResponse(JSONObject response) {
        try {
            // The message always comes from the top level; only the status can be replaced from
            // "data".
            String status = StringUtils.getStatus(response);
            String message = StringUtils.getMessage(response);
            if (response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                // Either key is enough to switch to the inner object; StringUtils.getStatus then
                // reads the status from data instead of from the top level.
                if ((data.has("status") || data.has("txnStatus"))) {
                    status = StringUtils.getStatus(data);
                }
            }

            // Posted for every reply, failed ones included, so observers have to check the status
            // value themselves.
            statusResult.postValue(new BaseModel(status, message, null, 4, null));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
