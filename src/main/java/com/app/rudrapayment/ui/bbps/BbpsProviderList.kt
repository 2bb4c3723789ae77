/*
 * Lists the billers of one category and takes a payment through three steps on the same screen.
 * loadData observes the biller list, the fetched bill and the finished transaction before asking
 * for billers. Tapping a biller stores it in provider and swaps the list for the form. Fetch and
 * pay send JSON built from provider, the number field and, when paying, the stored bill's amount.
 */
package com.app.rudrapayment.ui.bbps

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import adapter.GenericAdapter
import com.app.rudrapayment.R
import com.app.rudrapayment.base.BaseActivity
import com.app.rudrapayment.database.AppDatabase
import com.app.rudrapayment.model.BBPSFetchedBill
import com.app.rudrapayment.model.BBPSProviderModel
import com.app.rudrapayment.model.BBPSTxnModel
import com.app.rudrapayment.model.BaseModel
import com.app.rudrapayment.ui.reciept.TransactionReceipt
import databinding.ActivityBbpsProviderListBinding
import databinding.ItemBankListBinding
import org.json.JSONObject
import ui.extensions.BackgroundRunner
import ui.extensions.JsonUtils
import ui.extensions.NavigationUtils
import ui.extensions.StringUtils
import ui.extensions.addAfterTextChangedListener
import ui.extensions.getTrimmedText
import ui.extensions.hide
import ui.extensions.show
import app.payment.BillPaymentViewModel

/**
 * Billers of the BBPS category given in the "type" extra; a biller opens the bill form (fetch,
 * then pay), and the payment result opens the receipt.
 */
class BbpsProviderList : BaseActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityBbpsProviderListBinding.inflate(layoutInflater) }
    private lateinit var viewModel: BillPaymentViewModel
    /**
     * Set only by openForm, so it is null until a biller is tapped; the form, and with it fetch
     * and pay, is only reachable after that.
     */
    private var provider: BBPSProviderModel? = null
    /**
     * Set only by showBill and read by payBill and openReceipt; openForm does not clear it, so it
     * holds the last fetched bill until the next one arrives.
     */
    private var bill: BBPSFetchedBill? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[BillPaymentViewModel::class.java]
    }

    override fun setupListeners() {
        // handleBackPress returns true after closing an open form, so navigateBack runs only when
        // the biller list is showing.
        binding.backButton.setOnClickListener { if (!handleBackPress()) navigateBack() }
        // A changed number needs a new fetch before paying.
        binding.etNumber.addAfterTextChangedListener { binding.secBill.hide() }
        binding.btnFetch.setOnClickListener { fetchBill() }
        binding.btnPay.setOnClickListener { payBill() }
    }

    override fun loadData() {
        observeViewModel(viewModel, true)
        // Prefixing an empty string keeps type non-null: a missing extra gives the text "null"
        // rather than a null value.
        val type = "" + intent.getStringExtra("type")
        binding.tvTitle.text = BackgroundRunner.formatProduct(type)
        viewModel.providers.observe(this) { showProviders(it) }
        viewModel.bill.observe(this) { showBill(it) }
        // Every transaction value opens the receipt and closes this screen.
        viewModel.txn.observe(this) { openReceipt(it) }
        // Passes the Room DAO of the providers table, whose rows are keyed by id and type
        // together.
        viewModel.fetchProviders(type, AppDatabase.getInstance(this).providerDao())
    }

    private fun showProviders(list: List<BBPSProviderModel>) {
        // A new adapter is set for every list value, replacing the previous rows.
        binding.rvProviders.adapter = GenericAdapter<BBPSProviderModel>().apply {
            setItems(list)
            setBinder { item, _, row ->
                (row as ItemBankListBinding).label.text = item.name
                row.root.setOnClickListener { openForm(item) }
            }
            setInflater { ItemBankListBinding.inflate(layoutInflater, it, false) }
        }
    }

    private fun openForm(item: BBPSProviderModel) {
        provider = item
        binding.tvProvider.text = item.name
        // Clearing the number fires the text listener, which hides any bill section left from an
        // earlier biller.
        binding.etNumber.setText("")
        binding.rvProviders.hide()
        binding.secForm.show()
    }

    private fun fetchBill() {
        val number = binding.etNumber.getTrimmedText()
        // An empty number shows a message and sends no request.
        if (StringUtils.isEmpty(number)) {
            showToast(getString(R.string.bbps_enter_number), 2)
            return
        }
        // For example biller id "12" and number "12345" give
        // {"type":"fetchbill","providerId":"12","number":"12345"}; org.json drops a key whose
        // value is null, so a null provider would leave out providerId.
        viewModel.fetchBill(JSONObject().put("type", "fetchbill").put("providerId", provider?.id).put("number", number))
    }

    private fun showBill(fetched: BBPSFetchedBill) {
        bill = fetched
        binding.tvCustomer.text = getString(R.string.bbps_customer, fetched.customerName)
        binding.tvBillNo.text = getString(R.string.bbps_bill_no, fetched.billNumber)
        binding.tvDueDate.text = getString(R.string.bbps_due_date, fetched.dueDate)
        binding.tvAmount.text = getString(R.string.bbps_amount, fetched.amount)
        binding.secBill.show()
    }

    private fun payBill() {
        // The number is read again from the field at this moment, and the amount is the fetched
        // bill's text sent unchanged, for example "499.00"; with no bill fetched, the amount key
        // is left out.
        viewModel.payBill(
            JSONObject().put("type", "paybill").put("providerId", provider?.id)
                .put("number", binding.etNumber.getTrimmedText()).put("amount", bill?.amount)
        )
    }

    private fun openReceipt(txn: BBPSTxnModel) {
        // Each row is a label and value pair; the string templates turn a null bill or field into
        // the text "null", which then shows on the receipt.
        val rows = arrayListOf(
            BaseModel("Consumer No", binding.etNumber.getTrimmedText()),
            BaseModel("Customer", "${bill?.customerName}"),
            BaseModel("Bill No", "${bill?.billNumber}"),
            BaseModel("Due Date", "${bill?.dueDate}"),
            BaseModel("Provider Name", "${provider?.name}"),
            BaseModel("Ref No", "${txn.refno}")
        )
        val bundle = Bundle().apply {
            putString("status", txn.status)
            putString("txnTypeLabel", "BBPS")
            putString("txnType", "bbps")
            putString("logo", "BANK")
            putString("txnId", txn.txnid)
            putString("amount", txn.amount)
            putString("message", txn.description)
            putString("response", JsonUtils.toJson(rows))
        }
        NavigationUtils.openActivity(this, TransactionReceipt::class.java, bundle)
        // Finishing means back from the receipt skips this screen.
        finish()
    }

    /** Back from the bill form returns to the billers. */
    override fun handleBackPress(): Boolean {
        // Returns false while the form is hidden, so the caller leaves the screen instead.
        if (binding.secForm.visibility != android.view.View.VISIBLE) return false
        binding.secForm.hide()
        binding.rvProviders.show()
        return true
    }
}
