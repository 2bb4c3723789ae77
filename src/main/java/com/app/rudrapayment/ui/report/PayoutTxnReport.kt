/*
 * Lists payout transactions from ReportViewModel with pull-to-refresh and opens TransactionReceipt
 * for a tapped row. loadData observes getPayoutTxns, then calls fetchReport with the intent's
 * type. A null or empty list shows tvNoData and clears the adapter, and any other list goes to
 * submitList. submitList builds a GenericAdapter that binds each ReportPayoutTxnModel into the
 * shared RechargeReportCellBinding, including its charge section, and colours the status. Tapping
 * a row sends the status, the amount and a JSON list of label/value pairs to the receipt screen.
 */
package com.app.rudrapayment.ui.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import adapter.GenericAdapter
import com.app.rudrapayment.R
import com.app.rudrapayment.base.BaseActivity
import com.app.rudrapayment.model.BaseModel
import com.app.rudrapayment.model.ReportPayoutTxnModel
import com.app.rudrapayment.ui.reciept.TransactionReceipt
import androidx.viewbinding.ViewBinding
import databinding.RechargeTxnReportBinding
import databinding.RechargeReportCellBinding
import ui.extensions.capitalizeWords
import ui.extensions.formatAmount
import ui.extensions.hide
import ui.extensions.isEmptyValue
import ui.extensions.isSuccessStatus
import ui.extensions.openActivity
import ui.extensions.show
import ui.extensions.toJson
import app.payment.ReportViewModel

class PayoutTxnReport : BaseActivity() {
    private lateinit var viewModel: ReportViewModel
    /**
     * Created lazily without synchronization, so it is read only on the main thread, first from
     * onCreate.
     */
    private val binding: RechargeTxnReportBinding by lazy(LazyThreadSafetyMode.NONE) {
        RechargeTxnReportBinding.inflate(
            layoutInflater
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    override fun loadData() {
        // initViewModel must have assigned the lateinit viewModel before this call, or it throws.
        observeViewModel(viewModel)
        viewModel.getPayoutTxns().observe(this) { arrayList: List<ReportPayoutTxnModel>? ->
            binding.swipeRefresh.isRefreshing = false
            // Every emission stops the refresh spinner. An empty result removes the adapter, so
            // the rows shown earlier disappear behind tvNoData.
            if (arrayList == null || arrayList.isEmpty()) {
                show(binding.tvNoData)
                binding.rvReport.adapter = null
                return@observe
            }
            hide(binding.tvNoData)
            submitList(arrayList)
        }
        // A missing extra becomes the text "null". The refresh listener reuses this exact type.
        val type = "" + intent.getStringExtra("type")
        val label = "" + intent.getStringExtra("label")
        binding.swipeRefresh.setOnRefreshListener { viewModel.fetchReport(type) }
        binding.tvTitle.setText(label)
        viewModel.fetchReport(type)
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(ReportViewModel::class.java)
    }

    override fun setupListeners() {
        binding.backButton.setOnClickListener { _v: View? -> navigateBack() }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun submitList(arrayList: List<ReportPayoutTxnModel>) {
        // A new adapter replaces the previous one on each non-empty list.
        val genericAdapter = GenericAdapter<ReportPayoutTxnModel>()
        genericAdapter.setItems(arrayList)
        genericAdapter.setBinder { reportPayoutTxnModel: ReportPayoutTxnModel, _: Int, viewBinding: ViewBinding ->
            val binding = viewBinding as RechargeReportCellBinding
            binding.tvNumber.setText(reportPayoutTxnModel.number)
            binding.tvNumberLabel.setText("Number")
            binding.tvTxnId.setText(reportPayoutTxnModel.apitxnid)
            binding.tvRefNo.setText(formatFieldOrNa(reportPayoutTxnModel.refno))
            binding.tvTxnType.setText(reportPayoutTxnModel.product?.capitalizeWords())
            binding.tvStatus.setText(reportPayoutTxnModel.status)
            binding.tvDateTime.setText(reportPayoutTxnModel.createdAt)
            binding.tvAmountLabel.setText("Amount")
            // The charge gets no NA check: it is concatenated into a string and passed straight to
            // formatAmount, unlike the amount below.
            binding.tvCharge.setText(("" + reportPayoutTxnModel.charge).formatAmount())
            binding.tvAmount.setText(if (reportPayoutTxnModel.amount.isEmptyValue()) "NA" else ("" + reportPayoutTxnModel.amount).formatAmount())
            // The charge section is shown on every payout row.
            show(binding.secCharge)
            // The remark here comes from description, is set on every bind and starts hidden. Only
            // the unmatched-status branch reveals it.
            binding.tvRemark.setText(if (!reportPayoutTxnModel.description.isEmptyValue()) reportPayoutTxnModel.description else "")
            hide(binding.tvRemark)
            val status = reportPayoutTxnModel.status?.lowercase()
            // isSuccessStatus is checked before the literal cases. Of the rest, pending is orange
            // and both initiated and initiate are grey. Anything else, including null when
            // isSuccessStatus rejects it, turns red and shows the remark.
            if (status.isSuccessStatus()) {
                binding.tvStatus.setBackgroundResource(R.drawable.bg_green_radius_semi_border)
            } else {
                when (status) {
                    "pending" -> {
                        binding.tvStatus.setBackgroundResource(R.drawable.bg_orange_radius_semi_border)
                    }

                    "initiated", "initiate" -> {
                        binding.tvStatus.setBackgroundResource(R.drawable.bg_gray_radius_semi_border_r_3)
                    }

                    else -> {
                        show(binding.tvRemark)
                        binding.tvStatus.setBackgroundResource(R.drawable.bg_red_radius_semi_border)
                    }
                }
            }
            // Each bind installs a handler bound to the current row. The receipt's txnId comes
            // from txnid rather than the apitxnid shown in the cell, and its message comes from
            // remark rather than description.
            binding.root.setOnClickListener { _: View? ->
                val arrayList1 = ArrayList<BaseModel>()
                arrayList1.add(BaseModel("Number", "" + reportPayoutTxnModel.number))
                arrayList1.add(BaseModel("Provider Id", formatFieldOrNa(reportPayoutTxnModel.providerId)))
                arrayList1.add(BaseModel("Account Holder", formatFieldOrNa(reportPayoutTxnModel.option2)))
                arrayList1.add(BaseModel("Product", formatFieldOrNa(reportPayoutTxnModel.product)))
                arrayList1.add(BaseModel("Bank", "" + reportPayoutTxnModel.option4))
                // Balance is formatted even when empty, so a null balance reaches formatAmount as
                // the text "null".
                arrayList1.add(BaseModel("Balance", ("" + reportPayoutTxnModel.balance).formatAmount()))
                arrayList1.add(BaseModel("Date Time", "" + reportPayoutTxnModel.createdAt))
                val bundle = Bundle()
                bundle.putString("status", reportPayoutTxnModel.status)
                bundle.putString("txnTypeLabel", "Payout")
                bundle.putString("txnType", "payout")
                bundle.putString("logo", "BANK")
                bundle.putString("txnId", "" + reportPayoutTxnModel.txnid)
                bundle.putString("isSound", "NO")
                bundle.putString("amount", reportPayoutTxnModel.amount)
                bundle.putString("message", reportPayoutTxnModel.remark)
                // The entries go to the receipt as one JSON string in the order they were added.
                bundle.putString("response", toJson(arrayList1))
                openActivity(
                    this@PayoutTxnReport,
                    TransactionReceipt::class.java, bundle
                )
            }
        }
        genericAdapter.setInflater { viewGroup: ViewGroup ->
            RechargeReportCellBinding.inflate(
                LayoutInflater.from(
                    viewGroup.context
                ), viewGroup, false
            )
        }
        binding.rvReport.adapter = genericAdapter
    }

    /**
     * Gives NA when isEmptyValue treats the field as empty, and otherwise the field's text.
     */
    private fun formatFieldOrNa(field: String?): String = if (field.isEmptyValue()) "NA" else field.toString()
}
