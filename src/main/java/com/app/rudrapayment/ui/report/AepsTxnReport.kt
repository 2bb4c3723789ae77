/*
 * Shows a list of AEPS transactions from ReportViewModel and opens a receipt screen for a tapped
 * row. loadData observes aepsTxns, fetches the report type named in the intent, and fetches it
 * again on swipe-to-refresh. Each emission rebuilds the adapter through populateList. The cell
 * binder works out a display amount and date and colours the status, then passes those values to
 * openReceipt, which packs them into a Bundle for TransactionReceipt. viewModel is lateinit, so
 * initViewModel must run before loadData.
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
import com.app.rudrapayment.model.AEPSTxnModel
import com.app.rudrapayment.model.BaseModel
import com.app.rudrapayment.ui.reciept.TransactionReceipt
import databinding.RechargeReportCellBinding
import databinding.RechargeTxnReportBinding
import app.payment.ReportViewModel
import ui.extensions.JsonUtils
import ui.extensions.NavigationUtils
import ui.extensions.StringUtils
import ui.extensions.hide
import ui.extensions.show
import java.util.Locale

class AepsTxnReport : BaseActivity() {

    private lateinit var viewModel: ReportViewModel

    /**
     * Built on first access, which is setContentView in onCreate; mode NONE skips locking, so it
     * must only be touched from one thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        RechargeTxnReportBinding.inflate(layoutInflater)
    }

    /**
     * Inflater the adapter calls for each new row; attachToParent is false because the
     * RecyclerView attaches rows itself.
     */
    private object CellInflater : (ViewGroup) -> RechargeReportCellBinding {
        override fun invoke(parent: ViewGroup): RechargeReportCellBinding {
            return RechargeReportCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun populateList(txns: List<AEPSTxnModel>) {

        // A new adapter is made on every emission, so a refresh replaces the whole list.
        val adapter = GenericAdapter<AEPSTxnModel>()
        adapter.setItems(txns)

        // Rows are recycled, so every field and visibility is set on each bind, including
        // resetting the remark text to an empty string.
        adapter.setBinder { item, _, holder ->

            val viewBinding = holder as RechargeReportCellBinding

            viewBinding.tvNumber.setText(item.mobileNo)
            viewBinding.tvTxnId.setText(item.txnId)
            viewBinding.tvRefNo.setText(item.rrn)

            viewBinding.tvTxnType.setText(StringUtils.getTxnTypeLabel(item.txnType))

            // Fallback order is txnAmount, then txnValue, then "NA"; e.g. an empty txnAmount with
            // txnValue "500" gives "500".
            val amount = if (!StringUtils.isEmpty(item.txnAmount)) item.txnAmount
            else if (!StringUtils.isEmpty(item.txnValue)) item.txnValue else "NA"

            // For BE and MS rows the amount slot shows the formatted account balance under a
            // "Balance" label instead.
            if (item.txnType == "BE" || item.txnType == "MS") {
                viewBinding.tvAmountLabel.setText("Balance")
                viewBinding.tvAmount.setText(
                    if (!StringUtils.isEmpty(item.accountBalance))
                        StringUtils.formatAmount("" + item.accountBalance) else "NA"
                )
            } else {
                viewBinding.tvAmountLabel.setText("Amount")
                viewBinding.tvAmount.setText(amount)
            }

            viewBinding.tvStatus.setText(item.status)

            // Uses createdAt when txnDateTime is empty; the same value is passed to the receipt.
            val dateTime = if (!StringUtils.isEmpty(item.txnDateTime)) item.txnDateTime else item.createdAt
            viewBinding.tvDateTime.setText(dateTime)

            if (!StringUtils.isEmpty(item.message)) {
                viewBinding.tvRemark.setText(item.message)
            } else {
                viewBinding.tvRemark.setText("")
            }

            // Visibility defaults are reset before the status switch so a recycled row does not
            // keep the previous row's state.
            hide(viewBinding.tvRemark)
            show(viewBinding.secData)

            // Lowercasing with Locale.ROOT keeps matching independent of the device language; a
            // null status falls to the red branch.
            when (item.status?.lowercase(Locale.ROOT)) {
                "success", "00" -> {
                    viewBinding.tvStatus.setBackgroundResource(R.drawable.bg_green_radius_semi_border)
                }

                "pending" -> {
                    viewBinding.tvStatus.setBackgroundResource(R.drawable.bg_orange_radius_semi_border)
                }

                "initiate" -> {
                    viewBinding.tvStatus.setBackgroundResource(R.drawable.bg_gray_radius_semi_border_r_3)
                }

                else -> {
                    viewBinding.tvStatus.setBackgroundResource(R.drawable.bg_red_radius_semi_border)
                    // For any other status the remark is shown, unless the message is exactly
                    // "Back Pressed", in which case the details section is hidden.
                    if (item.message != "Back Pressed" && item.status != "initiate")
                        show(viewBinding.tvRemark)
                    else {
                        hide(viewBinding.secData)
                    }
                }
            }

            holder.root.setOnClickListener {
                openReceipt(item, dateTime, amount)
            }
        }

        adapter.setInflater(CellInflater)

        binding.rvReport.adapter = adapter
    }

    private fun openReceipt(item: AEPSTxnModel, dateTime: String?, amount: String?) {

        val list: ArrayList<BaseModel> = ArrayList()

        // Concatenating with an empty string turns a null field into the text "null", while the
        // isEmpty checks put "NA" there instead.
        list.add(BaseModel("RRN", if (StringUtils.isEmpty(item.rrn)) "NA" else "" + item.rrn))
        list.add(BaseModel("Mobile No", "" + item.mobileNo))
        list.add(BaseModel("Ref Id", if (!StringUtils.isEmpty(item.operatorRefId)) "" + item.operatorRefId else "NA"))
        list.add(BaseModel("Date Time", "" + dateTime))

        val bundle = Bundle()
        bundle.putString("status", item.status)
        bundle.putString("txnTypeLabel", StringUtils.getTxnTypeLabel(item.txnType))
        bundle.putString("txnType", "aeps")
        bundle.putString("logo", "BANK")
        bundle.putString("txnId", "" + item.txnId)
        bundle.putString("isSound", "NO")

        // BE and BAL receipts use the balance as the amount and get no separate Balance row; other
        // types get the computed amount plus a Balance row.
        if (item.txnType == "BE" || item.txnType == "BAL") {
            bundle.putString("amount", item.accountBalance)
        } else {
            bundle.putString("amount", amount)
            list.add(BaseModel("Balance", "" + item.accountBalance))
        }

        bundle.putString("message", item.message)
        bundle.putString("response", JsonUtils.toJson(list))

        NavigationUtils.openActivity(this, TransactionReceipt::class.java, bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    override fun loadData() {

        observeViewModel(viewModel)
        // Each emission stops the refresh spinner; a null or empty list shows tvNoData and
        // detaches the adapter so old rows disappear.
        viewModel.aepsTxns.observe(this) { txns ->
            binding.swipeRefresh.isRefreshing = false
            if (txns.isNullOrEmpty()) {
                show(binding.tvNoData)
                binding.rvReport.adapter = null
            } else {
                hide(binding.tvNoData)
                populateList(txns as MutableList<AEPSTxnModel>)
            }
        }

        // If the extra is absent, concatenation gives the text "null" rather than a null String.
        val type = "" + intent.getStringExtra("type")
        val title = "" + intent.getStringExtra("label")

        binding.swipeRefresh.setOnRefreshListener {
            fetchTransactions(type)
        }

        binding.tvTitle.setText(title)
        // Initial load; swipe-to-refresh repeats the same type.
        viewModel.fetchReport(type)
    }

    private fun fetchTransactions(type: String) {
        viewModel.fetchReport(type)
    }

    private fun onBackClicked(view: View) {
        navigateBack()
    }

    override fun initViewModel() {
        // Scoped to this activity through ViewModelProvider, so the same instance survives
        // configuration changes.
        viewModel = ViewModelProvider(this).get(ReportViewModel::class.java)
    }

    override fun setupListeners() {
        binding.backButton.setOnClickListener { view -> onBackClicked(view) }
    }
}
