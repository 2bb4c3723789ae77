/*
 * Lists BBPS bill-payment transactions in the same screen layout and flow as the AEPS wallet
 * report, observing the view model's bbpsReports and calling fetchReport with the intent's type.
 * Each result builds a new GenericAdapter. Each row shows option1 as the reference, the product
 * formatted by BackgroundRunner and the amount under a fixed Amount label. The remark line is
 * visible only for statuses that fall to the red branch. A tap sends the item to openReceipt,
 * which builds receipt rows from the option fields and opens TransactionReceipt with a fixed BBPS
 * label.
 */
package com.app.rudrapayment.ui.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import adapter.GenericAdapter
import com.app.rudrapayment.R
import com.app.rudrapayment.base.BaseActivity
import com.app.rudrapayment.model.BaseModel
import com.app.rudrapayment.model.ReportBBPSModel
import com.app.rudrapayment.ui.reciept.TransactionReceipt
import databinding.RechargeReportCellBinding
import databinding.RechargeTxnReportBinding
import ui.extensions.BackgroundRunner
import ui.extensions.JsonUtils
import ui.extensions.NavigationUtils
import ui.extensions.StringUtils
import ui.extensions.hide
import ui.extensions.show
import app.payment.ReportViewModel

class BBPSTxnReport : BaseActivity() {
    private val binding: RechargeTxnReportBinding by lazy(LazyThreadSafetyMode.NONE) {
        RechargeTxnReportBinding.inflate(layoutInflater)
    }
    private lateinit var viewModel: ReportViewModel

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[ReportViewModel::class.java]
    }

    override fun setupListeners() {
        binding.backButton.setOnClickListener { onBackClick(it) }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun populateList(list: MutableList<ReportBBPSModel>) {
        val adapter = GenericAdapter<ReportBBPSModel>().apply {
            setItems(list)
            setBinder { item: ReportBBPSModel, position: Int, binding ->
                (binding as RechargeReportCellBinding).run {
                    tvNumber.text = item.mobile
                    tvTxnId.text = item.txnid
                    tvRefNo.text = item.option1
                    // When product is null the let block is skipped and the text is set to null.
                    tvTxnType.text = item.product?.let { BackgroundRunner.formatProduct(it) }
                    tvAmount.text="${item.amount}"
                    tvStatus.text = item.status
                    tvDateTime.text = item.createdAt
                    tvAmountLabel.text = "Amount"
                    // The remark text is always set, empty when there is no description, then
                    // hidden. Only the status switch below can show it again.
                    if(!StringUtils.isEmpty(item.description)){
                        tvRemark.text=item.description
                    } else {
                        tvRemark.text=""
                    }
                    hide(tvRemark)
                    // lowercase() without a locale argument is locale-independent, so this matches
                    // the same way as the AEPS report.
                    when (item.status?.lowercase()) {
                        "success" -> tvStatus.setBackgroundResource(R.drawable.bg_green_radius_semi_border)
                        "pending" -> tvStatus.setBackgroundResource(R.drawable.bg_orange_radius_semi_border)
                        "00" -> tvStatus.setBackgroundResource(R.drawable.bg_green_radius_semi_border)
                        "initiate" -> tvStatus.setBackgroundResource(R.drawable.bg_gray_radius_semi_border_r_3)
                        else -> {
                            show(tvRemark)
                            tvStatus.setBackgroundResource(R.drawable.bg_red_radius_semi_border)
                        }
                    }
                    // Set on every bind so a recycled row opens the receipt for its current item.
                    root.apply {
                        setOnClickListener {
                            openReceipt(item,it)
                        }
                    }
                }
            }
            setInflater { parent ->
                val inflater = LayoutInflater.from(parent.context)
                RechargeReportCellBinding.inflate(
                    inflater,
                    parent, false
                )
            }
        }
        binding.rvReport.adapter = adapter
    }

    override fun loadData() {
        observeViewModel(viewModel)
        // Every result stops the refresh spinner. A null or empty one shows the no-data view in
        // place of the list.
        viewModel.bbpsReports.observe(this) {
            binding.swipeRefresh.isRefreshing = false
            if (it.isNullOrEmpty()) {
                show(binding.tvNoData)
                binding.rvReport.adapter = null
                return@observe
            }
            hide(binding.tvNoData)
            populateList(it as MutableList<ReportBBPSModel>)
        }

        // A missing extra becomes the text "null" through concatenation before it reaches
        // fetchReport.
        val type = "" + intent.getStringExtra("type")
        val tabTitle = "" + intent.getStringExtra("label")
        binding.swipeRefresh.setOnRefreshListener {
            reloadData(type)
        }
        binding.tvTitle.text = tabTitle
        viewModel.fetchReport(type)
    }


    private fun openReceipt(item: ReportBBPSModel, it: View) {
        val response=ArrayList<BaseModel>()
        // Bill detail rows go through naIfBlank, so empty fields read "NA". Mobile No and Date
        // Time use plain interpolation instead.
        response.apply {
            add(BaseModel("Mobile No", "${item.mobile}"))
            add(BaseModel("Customer", naIfBlank(item.option4)))
            add(BaseModel("Bill No", naIfBlank(item.option1)))
            add(BaseModel("Due Date", naIfBlank(item.option3)))
            add(BaseModel("Provider Id", naIfBlank(item.providerId)))
            add(BaseModel("Provider Name", naIfBlank(item.providername)))
            add(BaseModel("Date Time", "${item.createdAt}"))
        }
        val bundle= Bundle()
        bundle.apply {
            putString("status",item.status)
            putString("txnTypeLabel","BBPS")
            putString("txnType","bbps")
            putString("logo","BANK")
            putString("txnId","${item.txnid}")
            putString("isSound","NO")
            // The amount is passed as stored, with no parse or above-zero check.
            putString("amount", item.amount)
            putString("message", item.description)
            putString("response", JsonUtils.toJson(response))
        }
        NavigationUtils.openActivity(this, TransactionReceipt::class.java, bundle)
    }

    /**
     * Any value that StringUtils.isEmpty accepts becomes "NA", and any other value is returned
     * unchanged as a string.
     */
    private fun naIfBlank(value: String?): String = if (StringUtils.isEmpty(value)) "NA" else "$value"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    private fun reloadData(type: String?) {
        viewModel.fetchReport(type)
    }
    private fun onBackClick(view: View) {
        navigateBack()
    }

}
