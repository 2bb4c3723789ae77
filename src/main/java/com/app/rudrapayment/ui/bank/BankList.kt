/*
 * Shows a searchable list of banks and returns the tapped bank's id and name to the calling
 * activity as a result. The ViewModel loads the banks through the Room DAO, and each emission of
 * its banks LiveData builds a new adapter over the full list. Each edit of the search field
 * filters that full list and redraws every row. A row tap sets RESULT_OK with the extras and
 * finishes, while cancel navigates back.
 */
package com.app.rudrapayment.ui.bank

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.app.rudrapayment.base.BaseActivity
import com.app.rudrapayment.database.AppDatabase
import com.app.rudrapayment.model.BankModel
import adapter.GenericAdapter
import database.BankDao
import databinding.ActivityBankListBinding
import databinding.ItemBankListBinding
import ui.extensions.addAfterTextChangedListener
import ui.extensions.getTrimmedText
import ui.extensions.setEditTextHighlight
import ui.extensions.setOnFocusChanged
import app.payment.PayoutViewModel

class BankList : BaseActivity() {

    private lateinit var viewModel: PayoutViewModel
    private lateinit var dao: BankDao
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityBankListBinding.inflate(layoutInflater) }

    private var selectedIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
    }

    /**
     * loadData reads both lateinit fields, so this must run before loadData or the first access
     * throws.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[PayoutViewModel::class.java]
        dao = AppDatabase.getInstance(this).bankDao()
    }

    override fun setupListeners() {
        binding.cancel.setOnClickListener { onCancelClick(this, it) }

        binding.searchBank.setOnFocusChanged { binding.searchBank.setEditTextHighlight(it) }
    }

    override fun loadData() {
        observeViewModel(viewModel)

        viewModel.banks.observe(this) {
            showBanks(it as MutableList<BankModel>)
        }

        // The result arrives later through the banks observer above, not as a return value.
        viewModel.fetchBankList(dao)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showBanks(banks: List<BankModel>) {
        val adapter = GenericAdapter<BankModel>().apply {

            setItems(banks)
            
            setBinder { item, _, binding ->

                binding as ItemBankListBinding

                binding.label.text = item.bankName

                binding.root.setOnClickListener { onItemClick(item, this@BankList, it) }
            }

            // Rows come from this inflater, which is why the binder can cast each binding to
            // ItemBankListBinding.
            setInflater(BankListItemInflater::invoke)
        }

        binding.bankList.adapter = adapter
        binding.bankList.isNestedScrollingEnabled = false

        // The text is cleared before the listener is attached, so the new adapter starts
        // unfiltered.
        binding.searchBank.setText("")
        binding.searchBank.addAfterTextChangedListener {
            selectedIndex = -1

            val searchText = binding.searchBank.getTrimmedText()

            // Matching ignores case and trims the query, so typing " state " keeps "State Bank". A
            // null bankName throws here.
            adapter.setItems(banks.filter { it.bankName!!.lowercase().contains(searchText.lowercase()) })

            adapter.notifyDataSetChanged()
        }
    }

    companion object {

        private fun onItemClick(item: BankModel, ctx: BankList, view: View) {
            val intent = Intent().apply {
                // The caller reads the result through these two extra keys.
                putExtra("bankId", item.id!!)
                putExtra("bankName", item.bankName!!)
            }
            ctx.setResult(RESULT_OK, intent)

            ctx.finish()
        }

        private fun onCancelClick(ctx: BankList, view: View) {
            ctx.navigateBack()
        }
    }
}
