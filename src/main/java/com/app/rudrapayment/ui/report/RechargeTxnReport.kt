/*
 * Shows a list of recharge transactions. loadData reads the report type and title from the
 * launching intent, asks ReportViewModel for that report and observes rechargeReports. Each
 * non-empty result gets a fresh GenericAdapter whose binder fills one row per RechargeReportModel
 * and colours its status. Tapping a row packs the transaction into a Bundle and opens
 * TransactionReceipt. The binding is created lazily on its first access, which is setContentView
 * in onCreate.
 */
package com.app.rudrapayment.ui.report

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.payment.ReportViewModel
import adapter.GenericAdapter
import com.app.rudrapayment.R
import com.app.rudrapayment.base.BaseActivity
import com.app.rudrapayment.model.BaseModel
import com.app.rudrapayment.model.RechargeReportModel
import com.app.rudrapayment.ui.reciept.TransactionReceipt
import databinding.RechargeReportCellBinding
import databinding.RechargeTxnReportBinding
import ui.extensions.BackgroundRunner
import ui.extensions.JsonUtils
import ui.extensions.NavigationUtils
import ui.extensions.formatAmount
import ui.extensions.hide
import ui.extensions.isEmptyValue
import ui.extensions.show

class RechargeTxnReport : BaseActivity() {

    /**
     * Resolves to this package's BindingInitializer, so the binding is a RechargeTxnReportBinding;
     * NONE skips locking because only the main thread touches it.
     */
    private val binding: RechargeTxnReportBinding by lazy(LazyThreadSafetyMode.NONE, BindingInitializer(this))
    private lateinit var viewModel: ReportViewModel

    /**
     * loadData reads the lateinit viewModel, so this must have run before it or Kotlin throws an
     * uninitialized-property exception.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[ReportViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    override fun setupListeners() {
        binding.backButton.setOnClickListener { navigateBack() }
    }

    override fun loadData() {
        observeViewModel(viewModel)

        // Both branches stop the pull-to-refresh spinner, so it never spins on after a result
        // arrives. The no-data view and the list replace each other.
        viewModel.rechargeReports.observe(this) { reports ->
            if (reports.isNullOrEmpty()) {
                binding.swipeRefresh.isRefreshing = false
                binding.tvNoData.show()
                // Clearing the adapter removes rows from an earlier result so they do not linger
                // under the no-data text.
                binding.rvReport.adapter = null
            } else {
                binding.swipeRefresh.isRefreshing = false
                binding.tvNoData.hide()
                setupReportAdapter(reports as MutableList<RechargeReportModel>)
            }
        }

        // String concatenation turns a missing extra into the text "null" rather than a null
        // value.
        val reportType = "" + intent.getStringExtra("type")
        val reportLabel = "" + intent.getStringExtra("label")

        // Pull-to-refresh reuses the type read once above and relies on the observer to stop the
        // spinner.
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.fetchReport(reportType)
        }

        binding.tvTitle.text = reportLabel
        viewModel.fetchReport(reportType)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupReportAdapter(data: MutableList<RechargeReportModel>) {
        // A new adapter is built for every result instead of updating the old one's items.
        val adapter = GenericAdapter<RechargeReportModel>().apply {
            setItems(data)

            setBinder { item, _, viewBinding ->
                val binding = viewBinding as RechargeReportCellBinding
                binding.tvNumber.text = item.number
                binding.tvTxnId.text = item.txnid
                binding.tvRefNo.text = item.refno
                binding.tvTxnType.text = item.product?.let { BackgroundRunner.formatProduct(it) }
                binding.tvStatus.text = item.status
                binding.tvDateTime.text = item.createdAt
                binding.tvAmountLabel.text = "Amount"
                // An empty amount shows "NA"; otherwise it is passed through toString and
                // formatAmount.
                binding.tvAmount.text = if(item.amount.isEmptyValue()) "NA" else item.amount.toString().formatAmount()
                binding.tvRemark.text = if (!item.description.isEmptyValue()) item.description else ""

                // The remark is only shown for failed or unknown statuses
                binding.tvRemark.hide()
                // Lowercasing lets "SUCCESS" and "Success" match; a null status or any unlisted
                // value such as "failed" falls to the red, remark-shown branch.
                when (item.status?.lowercase()) {
                    "initiate" -> binding.tvStatus.setBackgroundResource(R.drawable.bg_gray_radius_semi_border_r_3)
                    "00","success" -> binding.tvStatus.setBackgroundResource(R.drawable.bg_green_radius_semi_border)
                    "pending" -> binding.tvStatus.setBackgroundResource(R.drawable.bg_orange_radius_semi_border)
                    else -> {
                        binding.tvRemark.show()
                        binding.tvStatus.setBackgroundResource(R.drawable.bg_red_radius_semi_border)
                    }
                }

                // Even a failed row hides its remark when there is no description to show.
                if (item.description.isEmptyValue()) {
                    binding.tvRemark.hide()
                }

                binding.root.setOnClickListener {
                    // Rows for the receipt screen; number and date use plain concatenation, so
                    // null there prints "null", while the other fields go through formatValue and
                    // print "NA".
                    val mapData: MutableList<BaseModel> = ArrayList<BaseModel>()
                    mapData.add(BaseModel("Mobile No", "" + item.number))
                    mapData.add(BaseModel("Provider Id", formatValue(item.providerId)))
                    mapData.add(BaseModel("Provider Name", formatValue(item.providername)))
                    mapData.add(BaseModel("Product", formatValue(item.product)))
                    mapData.add(BaseModel("Date Time", "" + item.createdAt))

                    val extra= Bundle()
                    extra.putString("status", item.status)
                    extra.putString("txnTypeLabel", "Recharge")
                    extra.putString("txnType", "recharge")
                    extra.putString("logo", "BANK")
                    extra.putString("txnId", "" + item.txnid)
                    extra.putString("isSound", "NO")
                    extra.putString("amount", item.amount)
                    extra.putString("message", item.description)
                    // The label/value rows travel to TransactionReceipt as a single JSON string
                    // under "response".
                    extra.putString("response", JsonUtils.toJson(mapData))
                    NavigationUtils.openActivity(this@RechargeTxnReport, TransactionReceipt::class.java, extra)
                }

            }
            setInflater(ReportCellInflater)
        }
        binding.rvReport.adapter = adapter
    }

    /**
     * Gives "NA" when isEmptyValue reports the value empty, otherwise the value's text.
     */
    private fun formatValue(data: String?): String {
        return if (data.isEmptyValue()) "NA" else data.toString()
    }

}
