/*
 * Shows a receipt built from intent extras and lets the user re-check the transaction's status.
 * setupViews fills in the status, amount, message, id and label/value rows. The check button
 * passes the txnId and txnType extras to ReportViewModel, and its result recolours the status and
 * shows the returned message.
 */
package com.app.rudrapayment.ui.reciept

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import adapter.GenericAdapter
import app.payment.ReportViewModel
import com.app.rudrapayment.R
import com.app.rudrapayment.base.BaseActivity
import com.app.rudrapayment.model.BaseModel
import com.google.gson.reflect.TypeToken
import databinding.ActivityTransactionReceiptBinding
import databinding.ItemReceiptRowBinding
import ui.extensions.JsonUtils
import ui.extensions.StringUtils
import ui.extensions.formatAmount
import ui.extensions.isEmptyValue
import ui.extensions.setTextColorRes
import ui.extensions.setVisibleOrGone
import ui.extensions.show
import java.util.Locale

/**
 * Receipt of one transaction from the extras the callers put: status, txnTypeLabel, amount, message, txnId,
 * txnType (picks the status endpoint) and the label/value rows as JSON under "response".
 */
class TransactionReceipt : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityTransactionReceiptBinding.inflate(layoutInflater) }
    private lateinit var viewModel: ReportViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[ReportViewModel::class.java]
    }

    override fun setupViews() {
        showStatus(intent.getStringExtra("status"))
        binding.tvTxnType.text = intent.getStringExtra("txnTypeLabel")
        val amount = intent.getStringExtra("amount")
        // Amount and message are hidden when isEmptyValue judges them empty.
        binding.tvAmount.setVisibleOrGone(!amount.isEmptyValue())
        binding.tvAmount.text = getString(R.string.receipt_amount, "" + amount?.formatAmount())
        val message = intent.getStringExtra("message")
        binding.tvMessage.setVisibleOrGone(!message.isEmptyValue())
        binding.tvMessage.text = message
        binding.tvTxnId.text = getString(R.string.receipt_txn_id, "" + intent.getStringExtra("txnId"))

        // A missing response extra is read as an empty list.
        val rows: List<BaseModel>? = JsonUtils.getGson().fromJson(
            intent.getStringExtra("response") ?: "[]",
            TypeToken.getParameterized(List::class.java, BaseModel::class.java).type
        )
        binding.rvRows.adapter = GenericAdapter<BaseModel>().apply {
            setItems(rows)
            setBinder { row, _, cell ->
                cell as ItemReceiptRowBinding
                // Rows reuse BaseModel: status holds the label and message holds the value,
                // matching how callers build them.
                cell.tvLabel.text = row.status
                cell.tvValue.text = row.message
            }
            setInflater { ItemReceiptRowBinding.inflate(LayoutInflater.from(it.context), it, false) }
        }
    }

    override fun setupListeners() {
        binding.backButton.setOnClickListener { navigateBack() }
        binding.btnCheckStatus.setOnClickListener {
            viewModel.checkTxnStatus("" + intent.getStringExtra("txnId"), "" + intent.getStringExtra("txnType"))
        }
    }

    override fun loadData() {
        observeViewModel(viewModel, true)
        viewModel.statusResult.observe(this) {
            showStatus(it.status)
            binding.tvCheckResult.text = it.message
            binding.tvCheckResult.show()
        }
    }

    private fun showStatus(status: String?) {
        binding.tvStatus.text = status
        // Lowercasing with ROOT makes the matches ignore case, so "PENDING" gets the pending
        // colour.
        val s = status?.lowercase(Locale.ROOT)
        // Anything unmatched, including a null or empty status, gets the failed colour.
        binding.tvStatus.setTextColorRes(
            when {
                StringUtils.isSuccess(s) -> R.color.status_success
                s == "pending" -> R.color.status_pending
                s == "initiate" || s == "initiated" -> R.color.status_initiate
                else -> R.color.status_failed
            }
        )
    }
}
