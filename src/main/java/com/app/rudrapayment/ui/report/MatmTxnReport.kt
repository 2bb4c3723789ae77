/*
 * Shows MATM transactions from ReportViewModel in a pull-to-refresh RecyclerView and opens a
 * receipt when a row is tapped. loadData observes getMatmTxns and then asks fetchReport for the
 * report type given in the intent. Each list that arrives either shows the empty message or goes
 * to submitList. submitList builds a GenericAdapter whose binder fills a RechargeReportCellBinding
 * per row and attaches a click handler. That handler packs the row's fields and a JSON list of
 * label/value pairs into a Bundle for TransactionReceipt.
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
import com.app.rudrapayment.model.ReportMatmTxnModel
import com.app.rudrapayment.ui.reciept.TransactionReceipt
import androidx.viewbinding.ViewBinding
import databinding.RechargeTxnReportBinding
import databinding.RechargeReportCellBinding
import ui.extensions.formatAmount
import ui.extensions.hide
import ui.extensions.isEmptyValue
import ui.extensions.openActivity
import ui.extensions.show
import ui.extensions.toJson
import ui.extensions.toMatmTypeLabel
import app.payment.ReportViewModel

class MatmTxnReport : BaseActivity() {
    private lateinit var viewModel: ReportViewModel
    /**
     * Inflated on first access without locking, so it must be read only on the main thread.
     * onCreate is the first to touch it, when it sets the content view.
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
        // viewModel is lateinit, so initViewModel must already have run, or this access throws.
        observeViewModel(viewModel)
        // Every list stops swipeRefresh. A null or empty one reveals tvNoData in place of the
        // previously submitted list.
        viewModel.getMatmTxns().observe(this) { arrayList: List<ReportMatmTxnModel>? ->
            binding.swipeRefresh.isRefreshing = false
            if (arrayList == null || arrayList.isEmpty()) {
                show(binding.tvNoData)
                binding.rvReport.adapter = null
                return@observe
            }
            hide(binding.tvNoData)
            submitList(arrayList)
        }
        // String concatenation turns a missing extra into the text "null" instead of a null value.
        // The refresh listener captures this same type, so a pull reloads the same report.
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
        binding.backButton.setOnClickListener { _v: View?-> navigateBack() }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun submitList(arrayList: List<ReportMatmTxnModel>) {
        // Every non-empty list gets a fresh adapter that replaces the one on rvReport, rather than
        // updating the old one in place.
        val genericAdapter = GenericAdapter<ReportMatmTxnModel>()
        genericAdapter.setItems(arrayList)
        genericAdapter.setBinder { reportMatmTxnModel: ReportMatmTxnModel, _: Int, viewBinding: ViewBinding ->
            val binding = viewBinding as RechargeReportCellBinding
            binding.tvNumber.setText(reportMatmTxnModel.mobile)
            binding.tvTxnId.setText(reportMatmTxnModel.mytxnid)
            binding.tvRefNo.setText(reportMatmTxnModel.payid)
            binding.tvTxnType.setText(reportMatmTxnModel.matmtype.toMatmTypeLabel())
            // Only the exact codes BE and MS show the balance under a Balance label. Any other
            // code, including a null matmtype, shows the amount. In either case an empty value
            // shows NA instead of going through formatAmount.
            if (reportMatmTxnModel.matmtype == "BE" || reportMatmTxnModel.matmtype == "MS") {
                binding.tvAmountLabel.setText("Balance")
                binding.tvAmount.setText(if (reportMatmTxnModel.balance.isEmptyValue()) "NA" else ("" + reportMatmTxnModel.balance).formatAmount())
            } else {
                binding.tvAmountLabel.setText("Amount")
                binding.tvAmount.setText(if (reportMatmTxnModel.amount.isEmptyValue()) "NA" else ("" + reportMatmTxnModel.amount).formatAmount())
            }
            binding.tvStatus.setText(reportMatmTxnModel.status)
            binding.tvDateTime.setText(reportMatmTxnModel.createdAt)
            // The remark is written on every bind, empty when there is none, and starts hidden.
            // Only the unmatched-status branch below reveals it.
            binding.tvRemark.setText(if (!reportMatmTxnModel.remark.isEmptyValue()) reportMatmTxnModel.remark else "")
            hide(binding.tvRemark)
            // The status is compared in lower case, so SUCCESS and 00 both turn green. A null
            // status or any unlisted text, such as failed, falls to else, which also reveals the
            // remark.
            when (reportMatmTxnModel.status?.lowercase()) {
                "success","00" -> {
                    binding.tvStatus.setBackgroundResource(R.drawable.bg_green_radius_semi_border)
                }
                "pending" -> {
                    binding.tvStatus.setBackgroundResource(R.drawable.bg_orange_radius_semi_border)
                }
                "initiate" -> {
                    binding.tvStatus.setBackgroundResource(R.drawable.bg_gray_radius_semi_border_r_3)
                }
                else -> {
                    show(binding.tvRemark)
                    binding.tvStatus.setBackgroundResource(R.drawable.bg_red_radius_semi_border)
                }
            }
            // Views are recycled, so each bind replaces the click handler with one that captures
            // the row now bound.
            binding.root.setOnClickListener { view: View? ->
                val arrayList1 = ArrayList<BaseModel>()
                // Entries reach the receipt in the order they are added. For types other than BE
                // and MS, a Balance entry is appended after Date Time.
                arrayList1.add(
                    BaseModel(
                        "RRN", if (reportMatmTxnModel.payid.isEmptyValue()) "NA" else "" + reportMatmTxnModel.payid
                    )
                )
                arrayList1.add(BaseModel("Mobile No", "" + reportMatmTxnModel.mobile))
                arrayList1.add(BaseModel("Bank", formatFieldOrNa(reportMatmTxnModel.bank)))
                arrayList1.add(BaseModel("Card No", formatFieldOrNa(reportMatmTxnModel.authcode)))
                arrayList1.add(BaseModel("Date Time", "" + reportMatmTxnModel.createdAt))
                val bundle = Bundle()
                bundle.putString("status", reportMatmTxnModel.status)
                bundle.putString("txnTypeLabel", reportMatmTxnModel.matmtype.toMatmTypeLabel())
                bundle.putString("txnType", "matm")
                bundle.putString("logo", "MATM")
                bundle.putString("txnId", "" + reportMatmTxnModel.mytxnid)
                bundle.putString("isSound", "NO")
                // As in the cell, BE and MS send the balance as the receipt amount. Every other
                // type sends its amount and adds a Balance entry.
                if (reportMatmTxnModel.matmtype != "MS" && reportMatmTxnModel.matmtype != "BE") {
                    bundle.putString("amount", reportMatmTxnModel.amount)
                    arrayList1.add(BaseModel("Balance", "" + reportMatmTxnModel.balance))
                } else {
                    bundle.putString("amount", reportMatmTxnModel.balance)
                }
                bundle.putString("message", reportMatmTxnModel.remark)
                // The label/value list travels as one JSON string under response, alongside the
                // single-value keys.
                bundle.putString("response", toJson(arrayList1))
                openActivity(
                    this@MatmTxnReport,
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
     * Returns NA whenever isEmptyValue reports the field as empty, and otherwise the field's text.
     */
    private fun formatFieldOrNa(field: String?): String = if (field.isEmptyValue()) "NA" else field.toString()
}
