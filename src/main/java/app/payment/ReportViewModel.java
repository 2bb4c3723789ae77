package app.payment;

import androidx.lifecycle.u_2;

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

import log.DebugLog;

import ui.extensions.StringUtils;

public final class ReportViewModel extends BaseViewModel {
    private final u_2<List<AEPSTxnModel>> aepsTxns = new u_2<>();
    private final u_2<List<AEPSWalletTxnModel>> aepsWalletTxns = new u_2<>();
    private final u_2<List<RechargeReportModel>> rechargeReports = new u_2<>();
    private final u_2<List<ReportBBPSModel>> bbpsReports = new u_2<>();
    private final u_2<List<ReportMatmTxnModel>> matmTxns = new u_2<>();
    private final u_2<List<ReportPayoutTxnModel>> payoutTxns = new u_2<>();
    private final u_2<List<FundRequestReportModel>> fundRequestReports = new u_2<>();
    private final u_2<List<ReportMainWalletTxnModel>> mainWalletTxns = new u_2<>();
    private final u_2<BaseModel> statusResult = new u_2<>();

    public final u_2<List<AEPSTxnModel>> getAepsTxns() {
        return this.aepsTxns;
    }

    public final u_2<List<AEPSWalletTxnModel>> getAepsWalletTxns() {
        return this.aepsWalletTxns;
    }

    public final u_2<List<RechargeReportModel>> getRechargeReports() {
        return this.rechargeReports;
    }

    public final u_2<List<ReportBBPSModel>> getBbpsReports() {
        return this.bbpsReports;
    }

    public final u_2<List<ReportMatmTxnModel>> getMatmTxns() {
        return this.matmTxns;
    }

    public final u_2<List<ReportPayoutTxnModel>> getPayoutTxns() {
        return this.payoutTxns;
    }

    public final u_2<BaseModel> getStatusResult() {
        return this.statusResult;
    }

    public final u_2<List<FundRequestReportModel>> getFundRequestReports() {
        return this.fundRequestReports;
    }

    public final u_2<List<ReportMainWalletTxnModel>> getMainWalletTxns() {
        return this.mainWalletTxns;
    }

    /**
     * Nothing is published when "data" or "txnData" is missing, or when the type matches no case.
     * Observers then keep their previous value.
     */
    private static final void onReportLoaded(String type, ReportViewModel viewModel, JSONObject response) {
        try {
            if (response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                if (data.has("txnData")) {
                    switch (type) {
                        case "billPayStatement": {
                            // "txnData" must be a JSON array. An empty array yields an empty list,
                            // which is still published.
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<ReportBBPSModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, ReportBBPSModel.class).getType());
                            viewModel.bbpsReports.k(list);
                            return;
                        }
                        case "loadWalletRequest": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<FundRequestReportModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, FundRequestReportModel.class).getType());
                            viewModel.fundRequestReports.k(list);
                            return;
                        }
                        case "rechargeStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<RechargeReportModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, RechargeReportModel.class).getType());
                            viewModel.rechargeReports.k(list);
                            return;
                        }
                        case "payoutStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<ReportPayoutTxnModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, ReportPayoutTxnModel.class).getType());
                            viewModel.payoutTxns.k(list);
                            return;
                        }
                        case "aepsStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<AEPSTxnModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, AEPSTxnModel.class).getType());
                            viewModel.aepsTxns.k(list);
                            return;
                        }
                        case "aepsWalletStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<AEPSWalletTxnModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, AEPSWalletTxnModel.class).getType());
                            viewModel.aepsWalletTxns.k(list);
                            return;
                        }
                        case "matmStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<ReportMatmTxnModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, ReportMatmTxnModel.class).getType());
                            viewModel.matmTxns.k(list);
                            return;
                        }
                        // The main and commission statements share one model and one stream.
                        // Whichever report arrives last replaces the other.
                        case "mainWalletStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<ReportMainWalletTxnModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, ReportMainWalletTxnModel.class).getType());
                            viewModel.mainWalletTxns.k(list);
                            return;
                        }
                        case "commissionWalletStatement": {
                            JSONArray jsonArray = data.getJSONArray("txnData");
                            List<ReportMainWalletTxnModel> list = new Gson().fromJson(jsonArray.toString(), TypeToken.getParameterized(List.class, ReportMainWalletTxnModel.class).getType());
                            viewModel.mainWalletTxns.k(list);
                            return;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void fetchReport(String type) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            // The type chosen here is echoed into onReportLoaded. It selects the parser and target
            // stream, and must match one of its case labels exactly.
            BaseViewModel.post$default(this, "api/android/user/reports", params, false, false, null, response -> onReportLoaded(type, this, response), 28, null);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Only "matm", "payout" and "aeps" use GET. Every other type, including unknown ones, is
     * POSTed to the recharge status endpoint.
     */
    public final void checkTxnStatus(String txnId, String type) {
        try {
            DebugLog.log("Checking Status TxnId: " + txnId + " Type" + type);

            String endpoint = "api/android/user/recharge/status";
            String method = "POST";
            switch (type) {
                case "matm":
                    endpoint = "api/android/user/status/matmStatus?txnId=";
                    method = "GET";
                    break;
                case "payout":
                    // Unlike the other two GET endpoints, payout spells the query key "txnid" in
                    // lowercase.
                    endpoint = "api/android/user/status/payoutStatus?txnid=";
                    method = "GET";
                    break;
                case "aeps":
                    endpoint = "api/android/user/status/aepsStatus?txnId=";
                    method = "GET";
                    break;
            }

            if (Intrinsics.areEqual(method, "GET")) {
                // Each GET endpoint ends in "?...=", so the id is appended directly before the
                // user id. With id "T1" and user "7", aeps becomes "aepsStatus?txnId=T1&userId=7".
                BaseViewModel.get$default(
                        this,
                        endpoint + txnId + "&userId=" + Prefs.getString("user_id"),
                        false, false, null,
                        response -> handleStatusResponse(response),
                        14, null
                );
            } else {
                JSONObject param = new JSONObject();
                // The POST body uses the lowercase key "txnid".
                param.put("txnid", txnId);

                BaseViewModel.post$default(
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
            // The message always comes from the top level. Only the status may be replaced from
            // "data".
            String status = StringUtils.getStatus(response);
            String message = StringUtils.getMessage(response);
            if (response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                // Either key triggers a re-read. If "data" has neither, the top-level status is
                // kept.
                if ((data.has("status") || data.has("txnStatus"))) {
                    status = StringUtils.getStatus(data);
                }
            }

            statusResult.k(new BaseModel(status, message, null, 4, null));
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
