/*
 * Lists AEPS wallet transactions for the report type passed in the intent and opens a receipt
 * screen for a tapped row. loadData registers an observer on the view model's aepsWalletTxns and
 * then asks for the report; each non-empty result goes to populateList, which builds a new
 * GenericAdapter that fills one RechargeReportCellBinding per transaction. The pay id, type name
 * and date worked out while binding a row are handed to openReceipt, which packs them into a
 * Bundle with a JSON list of label/value rows for TransactionReceipt. Pull-to-refresh runs the
 * same fetch again with the type read once in loadData.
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
import com.app.rudrapayment.model.AEPSWalletTxnModel
import com.app.rudrapayment.model.BaseModel
import com.app.rudrapayment.ui.reciept.TransactionReceipt
import databinding.RechargeReportCellBinding
import databinding.RechargeTxnReportBinding
import ui.extensions.JsonUtils
import ui.extensions.NavigationUtils
import ui.extensions.StringUtils
import ui.extensions.hide
import ui.extensions.show
import app.payment.ReportViewModel
import java.util.Locale

class AepsWalletTxnReport : BaseActivity() {
    /**
     * Built on first access, which onCreate triggers through setContentView; the NONE mode adds no
     * locking, so it is only read on the main thread here.
     */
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
    private fun populateList(list: MutableList<AEPSWalletTxnModel>) {
        // Every result gets a fresh adapter, which replaces the previous one on the RecyclerView
        // instead of updating it.
        val adapter = GenericAdapter<AEPSWalletTxnModel>().apply {
            setItems(list)
            setBinder {
                    item: AEPSWalletTxnModel, position: Int, binding ->
                (binding as RechargeReportCellBinding).run {
                    tvNumber.text = item.mobile
                    tvTxnId.text = item.txnid
                    // The type label is the remark when aepstype is empty, otherwise the name
                    // StringUtils maps from aepstype; the same label goes to the receipt.
                    val typeNm=if(StringUtils.isEmpty(item.aepstype))item.remark else StringUtils.getAepsTypeName(item.aepstype)
                    tvTxnType.text = typeNm
                    // Reference falls back in order payid, refno, option3; for example an empty
                    // payid with refno "R1" shows "R1". The receipt's Pay Id row uses this same
                    // value.
                    val payId=if(!StringUtils.isEmpty(item.payid))item.payid  else if(!StringUtils.isEmpty(item.refno))item.refno else item.option3
                    tvRefNo.text = payId
                    var description="Charge - ₹${item.charge}, Profit - ₹${item.profit}"
                    // The description is added under charge and profit only when it is non-empty
                    // and not exactly 10 characters long, so a 10-character description never
                    // appears on the row.
                    if(!StringUtils.isEmpty(item.description)&&item.description?.length!=10){
                        description+="\n"+item.description
                    }
                    show(tvRemark)
                    tvRemark.text=description
                    // Only the BE and MS types show the balance under a Balance label; every other
                    // type shows the amount. An empty value shows "NA".
                    if(item.aepstype=="BE" || item.aepstype=="MS") {
                        tvAmountLabel.text = "Balance"
                        tvAmount.text = if (!StringUtils.isEmpty(item.balance)) StringUtils.formatAmount("" + item.balance) else "NA"
                    }else {
                        tvAmountLabel.text = "Amount"
                        tvAmount.text = if (!StringUtils.isEmpty(item.amount)) StringUtils.formatAmount("" + item.amount) else "NA"
                    }
                    tvStatus.text = item.status
                    // Uses updatedAt when createdAt is empty; the receipt's Date Time row gets the
                    // same value.
                    val date=if(!StringUtils.isEmpty(item.createdAt))item.createdAt  else item.updatedAt
                    tvDateTime.text = date
                    // The status is lowercased with Locale.ROOT, so "SUCCESS" and "success" match
                    // alike. "success" and "00" get green, "pending" orange and "initiate" gray.
                    // Any other status, null included, falls to red.
                    when (item.status?.lowercase(Locale.ROOT)) {
                        "success" -> tvStatus.setBackgroundResource(R.drawable.bg_green_radius_semi_border)
                        "pending" -> tvStatus.setBackgroundResource(R.drawable.bg_orange_radius_semi_border)
                        "00" -> tvStatus.setBackgroundResource(R.drawable.bg_green_radius_semi_border)
                        "initiate" -> tvStatus.setBackgroundResource(R.drawable.bg_gray_radius_semi_border_r_3)
                        else -> tvStatus.setBackgroundResource(R.drawable.bg_red_radius_semi_border)
                    }
                    // The listener is set again on every bind, so a recycled row opens the receipt
                    // for the item it currently shows.
                    root.apply {
                        setOnClickListener {
                            openReceipt(payId,item,date,typeNm,it)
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
        viewModel.aepsWalletTxns.observe(this) {
            binding.swipeRefresh.isRefreshing = false
            if (it.isNullOrEmpty()) {
                show(binding.tvNoData)
                binding.rvReport.adapter = null
                return@observe
            }
            hide(binding.tvNoData)
            populateList(it as MutableList<AEPSWalletTxnModel>)
        }

        // Concatenating with "" turns a missing extra into the text "null" rather than a null
        // value.
        val type = "" + intent.getStringExtra("type")
        val tabTitle = "" + intent.getStringExtra("label")
        binding.swipeRefresh.setOnRefreshListener {
            reloadData(type)
        }
        binding.tvTitle.text = tabTitle
        // The observer is already registered, so the first result updates the list.
        viewModel.fetchReport(type)
    }


    private fun openReceipt(payId: String?, item: AEPSWalletTxnModel, dateTime: String?,typeNm:String?, it: View) {
        val response=ArrayList<BaseModel>()

        // Rows are Pay Id, Aadhar, Mobile No and Date Time, in that order.
        response.apply {
            add(BaseModel("Pay Id", "$payId"))
            add(BaseModel("Aadhar", if(StringUtils.isEmpty(item.aadhar)) "NA" else "${item.aadhar}"))
            add(BaseModel("Mobile No", "${item.mobile}"))
            add(BaseModel("Date Time", "$dateTime"))
        }
        val bundle= Bundle()
        bundle.apply {
            putString("status",item.status)
            putString("txnTypeLabel",typeNm)
            putString("txnType","aepsWallet")
            putString("logo","BANK")
            putString("txnId","${item.txnid}")
            putString("isSound","NO")
            // BAL and BE send the balance as the receipt amount. Every other type adds a Balance
            // row after Date Time. It sends the amount only when it parses above zero, and an
            // empty string otherwise (an empty or unreadable amount included).
            if(item.aepstype=="BAL" || item.aepstype=="BE") {
                putString("amount", item.balance)
            }else {
                response.add(BaseModel("Balance", "₹${item.balance}"))
                if((item.amount?.toDoubleOrNull() ?: 0.0)>0){
                    putString("amount", item.amount)
                }else{
                    putString("amount", "")
                }

            }
            putString("message", item.description)
            // Serialized after the type check so that the Balance row added for non-BAL/BE types
            // is included.
            putString("response", JsonUtils.toJson(response))
        }
        NavigationUtils.openActivity(this, TransactionReceipt::class.java, bundle)
    }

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
