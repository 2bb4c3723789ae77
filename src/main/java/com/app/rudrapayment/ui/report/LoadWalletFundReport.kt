/*
 * Shows a list of fund request reports for the type passed in the intent, with pull-to-refresh and
 * a tap on each row that opens a receipt screen. initViewModel must run before loadData, because
 * loadData reads the lateinit viewModel. loadData registers the observer and then starts the
 * fetch. Each emitted list is bound through a fresh GenericAdapter, and tapping a row packs that
 * row's fields into a Bundle for TransactionReceipt.
 */
package com.app.rudrapayment.ui.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.payment.ReportViewModel
import com.app.rudrapayment.R
import com.app.rudrapayment.base.BaseActivity
import databinding.RechargeReportCellBinding
import databinding.RechargeTxnReportBinding
import adapter.GenericAdapter
import com.app.rudrapayment.model.BaseModel
import com.app.rudrapayment.model.FundRequestReportModel
import com.app.rudrapayment.ui.reciept.TransactionReceipt
import ui.extensions.NavigationUtils
import ui.extensions.StringUtils
import ui.extensions.hide
import ui.extensions.show
import ui.extensions.toJson
import java.util.Locale

class LoadWalletFundReport : BaseActivity() {

    /**
     * The binding is created on first access, which is the setContentView call in onCreate; NONE
     * mode assumes only the main thread touches it.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        RechargeTxnReportBinding.inflate(layoutInflater)
    }
    private lateinit var viewModel: ReportViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this@LoadWalletFundReport)[ReportViewModel::class.java]
    }

    override fun setupListeners() {
        binding.backButton.setOnClickListener{goBack(it)}
    }

    /**
     * Every emission stops the refresh spinner. A null or empty list shows the no-data text and
     * removes the adapter so that old rows disappear.
     */
    override fun loadData() {
        observeViewModel(viewModel)
        viewModel.fundRequestReports.observe(this@LoadWalletFundReport){
            binding.swipeRefresh.isRefreshing = false
            if (it.isNullOrEmpty()){
                binding.tvNoData.show()
                binding.rvReport.adapter = null
                return@observe
            }
            binding.tvNoData.hide()
            renderReport(it as MutableList<FundRequestReportModel>)
        }

        // Concatenating with an empty string turns a missing extra into the text "null", so
        // neither value is ever null.
        val queryType = "" + intent.getStringExtra("type")
        val queryLabel = "" + intent.getStringExtra("label")
        // Each refresh repeats the fetch with the query type captured here.
        binding.swipeRefresh.setOnRefreshListener {
            refreshReport(queryType)
        }
        binding.tvTitle.setText(queryLabel)
        viewModel.fetchReport(queryType)
    }

    private fun refreshReport(query: String) {
        viewModel.fetchReport(query)
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun renderReport(reports: MutableList<FundRequestReportModel>){
        val adapter = GenericAdapter<FundRequestReportModel>()
        adapter.setItems(reports)
        adapter.setBinder{item ,index, binding -> with(binding as RechargeReportCellBinding){
            this.tvNumber.text = item.fundbank?.name
            this.tvNumberLabel.text= "Bank"
            this.tvTxnId.text = item.id
            this.tvRefNo.text = formatValue(item.refNo)
            this.tvTxnType.text = item.paymode
            this.tvStatus.text = item.status
            this.tvDateTime.text = item.createdAt
            this.tvAmountLabel.text = "Amount"
            // An empty amount shows "NA"; any other value is passed to formatAmount as a string.
            this.tvAmount.text = if (StringUtils.isEmpty(item.amount)) {"NA"} else{
                StringUtils.formatAmount("" + item.amount)
            }
            this.tvRemark.hide()
           // Lowercasing with Locale.ROOT lets "PENDING" match "pending" on any device locale.
           // isSuccess is checked first, and any status that matches no branch, null included,
           // gets the red badge.
           val status = item.status?.lowercase(Locale.ROOT)
            // Status badge background by status value
            when{
                StringUtils.isSuccess(status)->{
                    this.tvStatus.setBackgroundResource(R.drawable.bg_green_radius_semi_border)
                }

                status == "pending"->{
                    this.tvStatus.setBackgroundResource(R.drawable.bg_orange_radius_semi_border)
                }

                status == "initiate" || status == "initiated"->{
                    this.tvStatus.setBackgroundResource(R.drawable.bg_gray_radius_semi_border_r_3)
                }

                else->{
                    this.tvStatus.setBackgroundResource(R.drawable.bg_red_radius_semi_border)
                }
            }

            this.root.setOnClickListener{ openReceipt(item,it)}
        } }
        adapter.setInflater {
            // The parent supplies layout params, and attachToRoot is false because the
            // RecyclerView attaches the row itself.
            RechargeReportCellBinding.inflate(LayoutInflater.from(it.context),it,false)
        }

        binding.rvReport.setAdapter(adapter)
    }

    /**
     * Returns "NA" when the value is empty, so "R12" stays "R12" and an empty value becomes "NA".
     */
    private fun formatValue(value:String?): String{
       return if (StringUtils.isEmpty(value)) {"NA"} else { "" + value}
    }

    private fun goBack(view: View) {
       navigateBack()
    }

    /**
     * Builds label and value rows, serialises them to JSON under "response", and adds fixed keys
     * that mark the receipt as a fund request.
     */
    private fun openReceipt(item: FundRequestReportModel, view: View) {
        val data: MutableList<BaseModel> = mutableListOf()
        data.add(BaseModel("Mode",formatValue(item.paymode)))
        data.add(BaseModel("Product","Fund Request"))
        // Name, account and branch are joined by newlines, and a missing part appears as "null".
        data.add(BaseModel("Bank", "" + item.fundbank?.name+"\n"+item.fundbank?.account+"\n"+item.fundbank?.branch))
        data.add(BaseModel("Date Time", "" + item.createdAt))
        val bundle = Bundle()
        bundle.putString("status",item.status)
        bundle.putString("txnTypeLabel","Fund Request")
        bundle.putString("txnType","fundrequest")
        bundle.putString("logo","BANK")
        // The receipt's txnId is the reference number, not the row's id.
        bundle.putString("txnId", "" + item.refNo)
        bundle.putString("isSound","NO")
        bundle.putString("amount", item.amount)
        bundle.putString("message", item.remark)
        bundle.putString("response", data.toJson())
        NavigationUtils.openActivity(this, TransactionReceipt::class.java,bundle)
    }
}
