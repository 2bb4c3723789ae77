/*
 * Shows a list of wallet transactions fetched through ReportViewModel and opens a receipt screen
 * when a row is tapped. loadData registers an observer on mainWalletTxns, reads the report type
 * and title from the intent, wires swipe-to-refresh to refetch that type, then makes the first
 * fetch. Each non-empty result rebuilds the list through setupAdapter, which binds every row and
 * builds the receipt bundle on tap. initViewModel must run before loadData, which uses viewModel
 * at once.
 */
package com.app.rudrapayment.ui.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import adapter.GenericAdapter
import com.app.rudrapayment.R
import com.app.rudrapayment.base.BaseActivity
import com.app.rudrapayment.model.BaseModel
import com.app.rudrapayment.model.ReportMainWalletTxnModel
import com.app.rudrapayment.ui.reciept.TransactionReceipt
import app.payment.ReportViewModel
import databinding.RechargeReportCellBinding
import databinding.RechargeTxnReportBinding
import ui.extensions.JsonUtils
import ui.extensions.NavigationUtils
import ui.extensions.StringUtils
import ui.extensions.hide
import ui.extensions.show

class MainWalletTxnReport : BaseActivity() {

    /**
     * Created on first access; onCreate touches it first through setContentView, on the main
     * thread, so no locking is needed.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { RechargeTxnReportBinding.inflate(layoutInflater) }

    private lateinit var viewModel: ReportViewModel
    /**
     * Read inside row click listeners; loadData assigns it before any data can arrive.
     */
    private lateinit var reportType: String

    @SuppressLint("NotifyDataSetChanged")
    private fun setupAdapter(reportList: List<ReportMainWalletTxnModel>) {
        // A new adapter is built for every result and replaces the previous one on the
        // RecyclerView.
        val adapter = GenericAdapter<ReportMainWalletTxnModel>()
        adapter.setItems(reportList)
        adapter.setBinder { model, position, binding ->
            binding as RechargeReportCellBinding
            binding.tvNumber.text = model.number
            binding.tvNumberLabel.text = "Number"
            // The shown ID falls back from txnid to udf6 to option3, so txnid empty and udf6 "X"
            // gives "X". The same value goes into the receipt bundle.
            var txnId = model.txnid
            if (StringUtils.isEmpty(txnId)) {
                txnId = model.udf6
            }
            if (StringUtils.isEmpty(txnId)) {
                txnId = model.option3
            }
            binding.tvTxnId.text = txnId
            binding.tvRefNo.text = formatValue(model.refno)
            binding.tvTxnType.text = model.product
            binding.tvStatus.text = model.status
            binding.tvDateTime.text = model.createdAt
            binding.tvAmountLabel.text = "Amount"
            binding.tvAmount.text = if (StringUtils.isEmpty(model.amount)) "NA" else StringUtils.formatAmount("" + model.amount)
            val remark =
                "Balance ₹" + model.balance + "\nProfit ₹" + model.profit + "  Charge ₹" + model.amount
            // The description is appended on its own line only when longer than 7 characters, so
            // "Success" (7) is dropped and "Refunded" (8) is shown.
            binding.tvRemark.text = remark + if (StringUtils.isEmpty(model.description) || model.description!!.length <= 7) "" else "\n" + model.description
            binding.tvRemark.show()

            // Matching is case-insensitive. A null status falls to the red branch, and "00" gets
            // the same green as "success".
            when (model.status?.lowercase()) {
                "success" -> binding.tvStatus.setBackgroundResource(R.drawable.bg_green_radius_semi_border)
                "pending" -> binding.tvStatus.setBackgroundResource(R.drawable.bg_orange_radius_semi_border)
                "00" -> binding.tvStatus.setBackgroundResource(R.drawable.bg_green_radius_semi_border)
                "initiate" -> binding.tvStatus.setBackgroundResource(R.drawable.bg_gray_radius_semi_border_r_3)
                else -> binding.tvStatus.setBackgroundResource(R.drawable.bg_red_radius_semi_border)
            }
            binding.root.setOnClickListener {
                val reportItems = mutableListOf<BaseModel>()
                reportItems.add(BaseModel("Number", "" + model.number))
                reportItems.add(BaseModel("Provider Id", formatValue(model.providerId)))
                reportItems.add(BaseModel("Product", formatValue(model.product)))
                reportItems.add(BaseModel("Type", "" + model.transType))
                reportItems.add(BaseModel("Amount", StringUtils.formatAmount("" + model.amount)))
                reportItems.add(BaseModel("Date Time", "" + model.createdAt))
                // Joins option2, option3 and udf6 with newlines, adding one whenever the text so
                // far is non-empty. Option2 "A", option3 empty and udf6 "C" give "A\n\nC". Option2
                // empty, option3 "B" and udf6 "C" give "B\nC".
                var details = ""
                if (!StringUtils.isEmpty(model.option2)) details += "" + model.option2
                if (!StringUtils.isEmpty(details)) details += "\n"
                if (!StringUtils.isEmpty(model.option3)) details += model.option3
                if (!StringUtils.isEmpty(details)) details += "\n"
                if (!StringUtils.isEmpty(model.udf6)) details += model.udf6
                reportItems.add(BaseModel("Details", "" + details))

                val bundle = Bundle()
                bundle.putString("status", model.status)
                bundle.putString("txnTypeLabel", "Main Wallet")
                // Commission wallet reports replace the default "Main Wallet" label. reportType is
                // assigned in loadData before any row can be tapped.
                if (reportType == "commissionWalletStatement") {
                    bundle.putString("txnTypeLabel", "Commission Wallet")
                }
                bundle.putString("txnType", "wallet")
                bundle.putString("logo", "BANK")
                bundle.putString("txnId", txnId)
                bundle.putString("isSound", "NO")
                bundle.putString("amount", model.amount)
                bundle.putString("message", model.description)
                // The labelled rows reach TransactionReceipt as one JSON string under "response".
                val response = JsonUtils.toJson(reportItems)
                bundle.putString("response", response)
                NavigationUtils.openActivity(this, TransactionReceipt::class.java, bundle)
            }
        }
        adapter.setInflater { viewGroup ->
            val inflater = LayoutInflater.from(viewGroup.context)
            // attachToRoot is false because RecyclerView attaches the row view itself.
            RechargeReportCellBinding.inflate(inflater, viewGroup, false)
        }
        binding.rvReport.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    override fun loadData() {
        observeViewModel(viewModel)
        // Registered before the fetch below, so the first result is delivered to this observer.
        viewModel.mainWalletTxns.observe(this, {
            // Every result stops the refresh spinner. A null or empty one shows the no-data view
            // in place of the list and returns without building an adapter.
            binding.swipeRefresh.isRefreshing = false
            if (it == null || it.isEmpty()) {
                binding.tvNoData.show()
                binding.rvReport.adapter = null
                return@observe
            }
            binding.tvNoData.hide()
            // setupAdapter accepts any List; the cast requires the LiveData to hold a MutableList.
            setupAdapter(it as MutableList<ReportMainWalletTxnModel>)
        })
        // Concatenating with "" turns a missing extra into the text "null". That never equals
        // "commissionWalletStatement", so such rows keep the "Main Wallet" label.
        reportType = "" + intent.getStringExtra("type")
        val title = "" + intent.getStringExtra("label")
        binding.swipeRefresh.setOnRefreshListener { viewModel.fetchReport(reportType) }
        binding.tvTitle.text = title
        viewModel.fetchReport(reportType)
    }

    private fun formatValue(value: String?): String {
        // Empty values show as "NA" in rows and receipt details.
        return if (StringUtils.isEmpty(value)) "NA" else "" + value
    }

    override fun initViewModel() {
        // Scoped to this activity, so the same view model instance survives configuration changes.
        viewModel = ViewModelProvider(this).get(ReportViewModel::class.java)
    }

    override fun setupListeners() {
        binding.backButton.setOnClickListener {
            navigateBack()
        }
    }
}
