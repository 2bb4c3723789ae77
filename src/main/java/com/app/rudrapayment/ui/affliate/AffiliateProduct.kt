/*
 * Shows the affiliate products of one category as a list and sends the user on from a chosen
 * product. setupViews reads the category id and title from the launching intent and creates the
 * view model. loadData then observes two streams and requests the products for that category. Each
 * products emission rebuilds the list through populateProducts, which fills each row from the
 * product's type code. A row tap opens AffiliateProductDetails. The action button asks the view
 * model for that product, and the productDetails observer then opens either a link or the product
 * details screen.
 */
package com.app.rudrapayment.ui.affliate

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import adapter.GenericAdapter
import com.app.rudrapayment.R
import com.app.rudrapayment.base.BaseActivity
import com.app.rudrapayment.model.AFProduct
import com.app.rudrapayment.model.GoalBenefitsItem
import databinding.ActivityAffiliateProductBinding
import databinding.ItemAffiliateProductBinding
import databinding.ItemAffiliateSubItemBinding
import navigation.ProductNavigator
import ui.extensions.StringUtils
import ui.extensions.hide
import ui.extensions.loadSanitizedImage
import ui.extensions.setTextColorRes
import ui.extensions.show
import app.payment.AffiliateViewModel

class AffiliateProduct : BaseActivity() {
    /**
     * Built on first access without locking, so it must only be touched from the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityAffiliateProductBinding.inflate(layoutInflater)
    }
    /**
     * Assigned in setupViews; loadData and every row's action button read it, so using either
     * before setupViews throws.
     */
    private lateinit var viewModel: AffiliateViewModel
    private lateinit var catId: String

    // Maps the approval-rate code to a label and tints the view to match
    private fun ratingText(rating: String, tvAR: TextView): String {
        // Amber is set first as the default. Only "1" and "0" replace it, so "2" shows "Low" in
        // amber, and so do "3" and any unknown code.
        tvAR.setTextColorRes(R.color.amber_A400)
        return when (rating) {
            "1" -> {
                tvAR.setTextColorRes(R.color.green)
                "Excellent"
            }

            "2" -> "Low"
            "3" -> "Good"
            "0" -> {
                tvAR.setTextColorRes(R.color.red_A700)
                "No Rating"
            }

            else -> "Unknown Rating"
        }
    }

    private fun populateBenefits(
        list: List<GoalBenefitsItem>,
        view: RecyclerView
    ) {

        // A new adapter is built on every bind of a product row, replacing the benefits list left
        // by an earlier item in a reused view.
        val adapter = GenericAdapter<GoalBenefitsItem>()
        adapter.setItems(list)
        // The cast relies on the inflater below creating ItemAffiliateSubItemBinding rows.
        adapter.setBinder { item, position, viewBinding -> val binding = viewBinding as ItemAffiliateSubItemBinding
            binding.tvName.maxLines = 3
            binding.tvName.ellipsize = TextUtils.TruncateAt.END
            binding.tvName.text = item.name
            binding.tvPrefix.text = "  •"
            binding.tvName.setTextColorRes(R.color.gray_700)
            binding.tvName.textSize = 12f
        }
        adapter.setInflater { parent ->
            val inflater = android.view.LayoutInflater.from(parent.context)
            ItemAffiliateSubItemBinding.inflate(inflater, parent, false)
        }
        view.adapter = adapter
    }

    private fun populateProducts(products: List<AFProduct>) {
        val adapter = GenericAdapter<AFProduct>()
        adapter.setItems(products)
        // The cast relies on the inflater set further down creating ItemAffiliateProductBinding
        // rows.
        adapter.setBinder { item, _, viewBinding -> val binding = viewBinding as ItemAffiliateProductBinding
            binding.imgIcon.loadSanitizedImage(
                StringUtils.sanitizeUrl(item.image)
            )
            binding.tvName.text = item.name
            // Shown again on every bind because the fallback branch hides it and row views are
            // reused; for the same reason the card branch shows its rating and captions again.
            binding.cardFees.show()
            binding.tvEarning.text = StringUtils.formatAmount(item.earning)
            // "CC" shows the fee card with the rating section, "SA" shows the fee card without the
            // rating, and any other type hides the whole card.
            when (item.type) {
                "CC" -> {
                    binding.secAR.show()
                    binding.tvFirstLabel.setText(R.string.joining_fee)
                    binding.tvSecondLabel.setText(R.string.annual_fee)
                    binding.tvFirstValue.text =
                        StringUtils.formatAmount(item.openingCharge)
                    binding.tvSecondValue.text =
                        StringUtils.formatAmount(item.annualFee)
                    // The code is turned into text, so a null rate becomes "null" and is labelled
                    // "Unknown Rating".
                    binding.tvAR.text = ratingText("${item.approvalRate}", binding.tvAR)
                }

                "SA" -> {
                    binding.secAR.hide()
                    binding.tvFirstLabel.text = "Min Account Bal"
                    binding.tvFirstValue.text =
                        StringUtils.formatAmount(item.minAccountBal)
                    binding.tvSecondLabel.text = "Creation Time"
                    binding.tvSecondValue.text =
                        StringUtils.formatAmount(item.creationTime) + " Day"
                }

                else -> {
                    binding.cardFees.hide()
                }
            }
            // Only the button label depends on this; the button's action is the same for both.
            if (item.dataInfoType == "Merchant") {
                binding.btnAction.text = "Click Here"
            } else {
                binding.btnAction.text = "Share"
            }
            val list = item.benefits
            if (!list.isNullOrEmpty()) {
                // At most two benefits are shown. For example, five benefits show the first two,
                // and one benefit shows alone.
                val items = if (list.size > 2) list.take(2) else list
                populateBenefits(items, binding.rvDes)
            } else {
                // Clears benefit rows that a reused view still holds from its previous item.
                binding.rvDes.adapter = null
            }
            binding.root.setOnClickListener {
                // A product named exactly "Insurance" shows a toast and opens nothing.
                if (item.name == "Insurance") {
                    showToast("Under Development", 2)
                } else {
                    val mIntent = Intent(this, AffiliateProductDetails::class.java)
                    mIntent.putExtra("title", item.name)
                    // The id and image are passed as text, so a null value arrives as "null".
                    mIntent.putExtra("productId", "${item.id}")
                    mIntent.putExtra("icon", "${item.image}")
                    startActivity(mIntent)

                }

            }
            binding.btnAction.setOnClickListener {
                // The result is not handled here; it comes back through the productDetails
                // observer registered in loadData.
                viewModel.fetchProductById("${item.id}")
            }


        }

        adapter.setInflater { parent ->
            val inflater = android.view.LayoutInflater.from(parent.context)
            ItemAffiliateProductBinding.inflate(inflater, parent, false)
        }
        // A new adapter replaces the whole list on each products emission.
        binding.rvProducts.adapter = adapter
    }

    override fun setupViews() {
        viewModel = ViewModelProvider(this)[AffiliateViewModel::class.java]
        // A missing extra becomes the text "null". This must run before loadData, which
        // reads the lateinit catId.
        catId = "${intent.getStringExtra("depId")}"
        val title = "${intent.getStringExtra("title")}"
        binding.tvTitle.text = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun loadData() {
        observeViewModel(viewModel, true)
        viewModel.products.observe(this) { products ->
            populateProducts(products)
        }
        viewModel.productDetails.observe(this) { details ->
            if (details.dataInfoType == "Merchant")
                StringUtils.openLink("${details.link}", this)
            else ProductNavigator.openProductDetails(this, details)
        }
        // Both observers are registered before the request, which uses the catId set in
        // setupViews.
        viewModel.fetchProductsByCategory(catId)
    }

    private fun goBack() {
        navigateBack()
    }

    override fun setupListeners() {
        binding.btnBack.setOnClickListener { goBack() }
    }

    override fun handleBackPress(): Boolean {
        goBack()
        return false
    }


}
