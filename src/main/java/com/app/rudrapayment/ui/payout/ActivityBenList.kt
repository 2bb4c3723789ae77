/*
 * Manages one remitter's beneficiaries through PayoutViewModel. On start it loads the list. The
 * add form is toggled by a button, and its bank comes back from BankList through onActivityResult.
 * Verifying the account fills the name, and saving clears the form and reloads the list. Tapping a
 * row fills the transfer section; transfer sends the amount, mode and TPIN, and the result opens
 * TransactionReceipt with rows built from the selected beneficiary. bankId, bankName, mode and
 * selected hold the state between these steps.
 */
package com.app.rudrapayment.ui.payout

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import adapter.GenericAdapter
import app.payment.PayoutViewModel
import com.app.rudrapayment.R
import com.app.rudrapayment.base.BaseActivity
import com.app.rudrapayment.model.BaseModel
import com.app.rudrapayment.model.BenListModel
import com.app.rudrapayment.model.PayoutTxnModel
import com.app.rudrapayment.ui.bank.BankList
import com.app.rudrapayment.ui.reciept.TransactionReceipt
import databinding.ActivityBenListBinding
import databinding.ItemBeneficiaryBinding
import org.json.JSONObject
import ui.extensions.DateFormats
import ui.extensions.StringUtils
import ui.extensions.getTrimmedText
import ui.extensions.hide
import ui.extensions.openActivity
import ui.extensions.setVisibleOrGone
import ui.extensions.show
import ui.extensions.toJson
import java.util.Date

/**
 * A remitter's beneficiaries (mobile from the "mobile" extra): add one with a bank picked in
 * BankList and its account verified, and send money to one; the result opens TransactionReceipt.
 */
class ActivityBenList : BaseActivity() {
    private lateinit var viewModel: PayoutViewModel
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityBenListBinding.inflate(layoutInflater) }

    private var mobile = ""
    private var bankId = ""
    private var bankName = ""
    /**
     * Mode last sent. openReceipt reads it, so transfer sets it before the request goes out.
     */
    private var mode = "IMPS"
    /**
     * Row last tapped. A transfer does not clear it, so the next transfer goes to the same
     * beneficiary until another row is tapped.
     */
    private var selected: BenListModel.Beneficiary? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[PayoutViewModel::class.java]
    }

    override fun setupViews() {
        // The "" + prefix turns a missing extra into the text "null" rather than a null String.
        mobile = "" + intent.getStringExtra("mobile")
        binding.tvMobile.text = mobile
    }

    override fun setupListeners() {
        binding.backButton.setOnClickListener { navigateBack() }
        // Toggles the add form: a visible form becomes gone, and any other state becomes visible.
        binding.btnAdd.setOnClickListener { binding.secAdd.setVisibleOrGone(binding.secAdd.visibility != View.VISIBLE) }
        binding.tvBank.setOnClickListener { startActivityForResult(Intent(this, BankList::class.java), REQUEST_BANK) }
        binding.btnVerify.setOnClickListener { verifyAccount() }
        binding.btnSave.setOnClickListener { addBeneficiary() }
        binding.btnTransfer.setOnClickListener { transfer() }
    }

    override fun loadData() {
        observeViewModel(viewModel, true)
        viewModel.benList.observe(this) { showBeneficiaries(it) }
        // Account verification: the model's status carries the name in bank.
        viewModel.baseModel.observe(this) {
            binding.tvNameInBank.text = getString(R.string.payout_name_in_bank, it.status)
            show(binding.tvNameInBank)
            binding.etName.setText(it.status)
        }
        // Only an added beneficiary publishes a message here.
        viewModel.message.observe(this) {
            showToast(it, 1)
            clearAddForm()
            viewModel.fetchBeneficiaries(mobile)
        }
        viewModel.payoutTxn.observe(this) { openReceipt(it) }
        // Runs after all observers are registered, so every result this screen asks for has a
        // handler.
        viewModel.fetchBeneficiaries(mobile)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or missing data keeps the previous bank.
        if (requestCode == REQUEST_BANK && resultCode == RESULT_OK && data != null) {
            bankId = "" + data.getStringExtra("bankId")
            bankName = "" + data.getStringExtra("bankName")
            binding.tvBank.text = bankName
        }
    }

    private fun showBeneficiaries(model: BenListModel) {
        // A null remitter name falls back to the generic title.
        binding.tvTitle.text = model.name ?: getString(R.string.payout_beneficiaries)
        val list = model.beneficiaries ?: emptyList()
        binding.tvNoData.setVisibleOrGone(list.isEmpty())
        // A fresh adapter is built on each list update and replaces the old one whole.
        val adapter = GenericAdapter<BenListModel.Beneficiary>()
        adapter.setItems(list)
        adapter.setBinder { item, _, itemBinding ->
            val row = itemBinding as ItemBeneficiaryBinding
            row.tvName.text = item.name
            row.tvAccount.text = item.account
            row.tvBank.text = "${item.bankName} | ${item.ifsc}"
            // The send button and the row itself both select the beneficiary.
            row.btnSend.setOnClickListener { selectBeneficiary(item) }
            row.root.setOnClickListener { selectBeneficiary(item) }
        }
        adapter.setInflater { parent: ViewGroup -> ItemBeneficiaryBinding.inflate(LayoutInflater.from(parent.context), parent, false) }
        binding.rvBeneficiaries.adapter = adapter
    }

    private fun selectBeneficiary(item: BenListModel.Beneficiary) {
        selected = item
        binding.tvBeneficiary.text = "${item.name} | ${item.account}"
        hide(binding.secAdd)
        show(binding.secTransfer)
    }

    private fun verifyAccount() {
        // Account and IFSC must both be non-blank, and the request carries their trimmed values.
        if (!StringUtils.areAllFilled(arrayOf<EditText>(binding.etAccount, binding.etIfsc))) {
            showToast(getString(R.string.payout_fill_account), 2)
            return
        }
        // The previous verified name stays hidden until the baseModel observer shows the new one.
        hide(binding.tvNameInBank)
        val obj = JSONObject()
        obj.put("account", binding.etAccount.getTrimmedText())
        obj.put("ifsc", binding.etIfsc.getTrimmedText())
        viewModel.fetchTransactionByType(obj, "accountverification")
    }

    private fun addBeneficiary() {
        // Checks run in order, and only the first failure is toasted: bank, then account and IFSC,
        // then name.
        when {
            bankId.isEmpty() -> showToast(getString(R.string.payout_pick_bank), 2)
            !StringUtils.areAllFilled(arrayOf<EditText>(binding.etAccount, binding.etIfsc)) -> showToast(getString(R.string.payout_fill_account), 2)
            binding.etName.getTrimmedText().isEmpty() -> showToast(getString(R.string.payout_fill_name), 2)
            else -> {
                val obj = JSONObject()
                obj.put("mobile", mobile)
                obj.put("name", binding.etName.getTrimmedText())
                obj.put("account", binding.etAccount.getTrimmedText())
                obj.put("ifsc", binding.etIfsc.getTrimmedText())
                obj.put("bankId", bankId)
                obj.put("bankName", bankName)
                viewModel.fetchTransactionByType(obj, "addbeneficiary")
            }
        }
    }

    private fun clearAddForm() {
        // Resetting bankId means the next save needs a fresh bank pick.
        bankId = ""
        bankName = ""
        binding.tvBank.text = ""
        binding.etAccount.setText("")
        binding.etIfsc.setText("")
        binding.etName.setText("")
        hide(binding.tvNameInBank)
        hide(binding.secAdd)
    }

    private fun transfer() {
        // Without a tapped row the button does nothing.
        val item = selected ?: return
        val amount = binding.etAmount.getTrimmedText()
        // Text that is not a number counts as 0.0 and is refused, as are "0" and negatives. The
        // amount is still sent as typed, e.g. "100.50".
        if ((amount.toDoubleOrNull() ?: 0.0) <= 0.0) {
            showToast(getString(R.string.payout_valid_amount), 2)
            return
        }
        // Only the TPIN's length is checked, and it must be exactly 4 characters.
        if (binding.etTpin.getTrimmedText().length != 4) {
            showToast(getString(R.string.payout_valid_tpin), 2)
            return
        }
        // NEFT is sent only when its radio button is checked; any other state sends IMPS.
        mode = if (binding.rbNeft.isChecked) "NEFT" else "IMPS"
        val obj = JSONObject()
        obj.put("mobile", mobile)
        obj.put("beneId", item.id)
        obj.put("amount", amount)
        obj.put("mode", mode)
        obj.put("tpin", binding.etTpin.getTrimmedText())
        viewModel.transferFunds(obj)
    }

    /** Same receipt keys as the report screens; the rows travel as JSON under "response". */
    private fun openReceipt(txn: PayoutTxnModel) {
        // If no row is selected, the null-safe reads below put the text "null" into the rows.
        val item = selected
        // Labels become the receipt's row titles. Date Time is the device time at which the result
        // is handled.
        val rows = arrayListOf(
            BaseModel("Beneficiary", "" + item?.name),
            BaseModel("Account No", "" + item?.account),
            BaseModel("Bank", "" + item?.bankName),
            BaseModel("IFSC", "" + item?.ifsc),
            BaseModel("UTR No", "" + txn.refno),
            BaseModel("Mode", mode),
            BaseModel("Remitter", mobile),
            BaseModel("Date Time", DateFormats.getShowingDateFormat().format(Date()))
        )
        val bundle = Bundle()
        bundle.putString("status", txn.status)
        bundle.putString("txnTypeLabel", "Payout")
        bundle.putString("txnType", "payout")
        bundle.putString("logo", "BANK")
        bundle.putString("txnId", txn.txnid)
        bundle.putString("amount", txn.amount)
        bundle.putString("message", txn.description)
        bundle.putString("response", toJson(rows))
        // Amount and TPIN are cleared and the transfer section is hidden before leaving, so coming
        // back does not show the old entry.
        binding.etAmount.setText("")
        binding.etTpin.setText("")
        hide(binding.secTransfer)
        openActivity(this, TransactionReceipt::class.java, bundle)
    }

    companion object {
        /**
         * Request code that onActivityResult matches to accept the BankList result.
         */
        private const val REQUEST_BANK = 101
    }
}
