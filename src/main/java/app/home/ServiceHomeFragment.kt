/*
 * Shows a side menu of service categories and a grid of the selected category's sub-services, and
 * routes each tap to a recharge, bill payment, payout, remitter, AEPS or micro ATM flow. Data
 * comes from HomeViewModel LiveData observed in observeViewModel, which then calls loadServices;
 * initiate responses open the external SDK screens. Micro ATM results return through
 * onActivityResult under request code 5001, while AEPS results arrive as JSONObject events over
 * EventBus, received only between onStart and onStop. Both results are filled out from fragment
 * fields, saved through the view model and shown as receipts. The bottom sheet sets transType and
 * amount, which are read again at the micro ATM launch and when its result returns.
 */
package app.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import adapter.GenericAdapter
import com.app.rudrapayment.R
import com.app.rudrapayment.model.AepsInitiate
import com.app.rudrapayment.model.ServiceModel
import com.app.rudrapayment.ui.bbps.BbpsProviderList
import com.app.rudrapayment.ui.payout.ActivityBenList
import com.app.rudrapayment.ui.recharge.ActivityEnterNumber
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mosambee.lib.R as MosambeeR
import common.DebugLog
import databinding.DialogBottomSheetBinding
import databinding.ItemHomeServicesChildBinding
import databinding.ItemServiceSideMenuBinding
import databinding.ServiceHomeBinding
import ipayaeps.mobile.sdk.ui.IPayAepsMainActivity
import ipaymatm.mobile.sdk.ui.XMatmTxn
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import ui.extensions.getStringValue
import ui.extensions.getTrimmedText
import ui.extensions.hide
import ui.extensions.isEmptyValue
import ui.extensions.openScreen
import ui.extensions.loadSanitizedImage
import ui.extensions.setTextColorRes
import ui.extensions.setVisibleOrGone
import ui.extensions.setVisibleOrInvisible
import ui.extensions.show
import app.payment.HomeViewModel
import app.home.SheetDialogsKt.showRemitterDialog
import app.home.SheetDialogsKt.showAepsReceipt
import app.home.SheetDialogsKt.showMatmReceipt

class ServiceHomeFragment : BaseFragment() {
    companion object {
        fun newInstance() = ServiceHomeFragment()
    }

    private lateinit var binding: ServiceHomeBinding
    private lateinit var viewModel: HomeViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the root is returned unattached and the framework adds it
        // to the container.
        binding = ServiceHomeBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before observeViewModel runs, because that method reads viewModel at
        // once and ends by calling loadServices.
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)

        observeViewModel()
        setupLayout()
    }

    /**
     * Set only when matmInit emits; onActivityResult reads it as the fallback clientRefId for the
     * saved micro ATM record.
     */
    private lateinit var matmClientRefId: String

    /**
     * Set only when aepsInitiate emits, so onEvent checks isInitialized before reading it.
     */
    private lateinit var aepsInitiateModel: AepsInitiate

    /**
     * Shared with the bottom sheet and the micro ATM launch: "BE" by default, "CW" after the cash
     * withdrawal button, with amount staying "0" unless a cash withdrawal amount passes
     * validation.
     */
    private var transType = "BE"
    private var amount = "0"
    fun setupLayout() {}

    fun observeViewModel() {
        bindViewModel(viewModel)
        viewModel.loading.observe(viewLifecycleOwner) { binding.progressBar.setVisibleOrGone(it) }

        viewModel.serviceList.observe(viewLifecycleOwner) {
            // The view model's list is cast so displayServices can hand it straight to the
            // adapter.
            displayServices(it as MutableList<ServiceModel>)
        }

        viewModel.unregisteredMobile.observe(viewLifecycleOwner) {
            // A mobile reported as unregistered opens the remitter dialog in registration mode for
            // that number.
            launchTransaction(true, it)
        }

        viewModel.baseResponse.observe(viewLifecycleOwner) {
            showToast(it.message, 1)
            // The message is shown first, then the status is handed back to the view model to act
            // on.
            viewModel.handleBaseStatus(it.status)
        }

        viewModel.benList.observe(viewLifecycleOwner) {
            val intent = Intent(requireActivity(), ActivityBenList::class.java)
            intent.putExtra("mobile", it.mobile)
            startActivity(intent)
        }

        viewModel.aepsInitiate.observe(viewLifecycleOwner) { aepsInitiate ->
            aepsInitiateModel = aepsInitiate
            val intent = Intent(requireActivity(), IPayAepsMainActivity::class.java)
            intent.putExtra("mobile", aepsInitiate.mobileNo)
            intent.putExtra("appId", aepsInitiate.appId)
            intent.putExtra("appSecret", aepsInitiate.appSecret)
            intent.putExtra("clientRefId", aepsInitiate.clientRefId)
            startActivity(intent)
        }

        viewModel.matmInit.observe(viewLifecycleOwner) { matmInitiate ->
            matmClientRefId = "${matmInitiate.clientRefId}"
            val intent = Intent(requireActivity(), XMatmTxn::class.java)
            intent.putExtra("merchantCode", matmInitiate.merchantCode)
            intent.putExtra("mobile", matmInitiate.mobileNo)
            intent.putExtra("appId", matmInitiate.appId)
            intent.putExtra("appSecret", matmInitiate.appSecret)
            intent.putExtra("clientRefId", matmInitiate.clientRefId)
            // Type and amount are read at launch time, so they reflect the last submit in the
            // bottom sheet.
            intent.putExtra("txnType", transType)
            intent.putExtra("amount", amount)
            // The micro ATM SDK reports its result in onActivityResult
            startActivityForResult(intent, 5001)
        }

        // Called after every observer is attached, so the first service list and loading state
        // reach the views.
        viewModel.loadServices()
    }

    private fun launchTransaction(isRegistration: Boolean, mobile: String) {
        showRemitterDialog(this, isRegistration, mobile, viewModel)
    }

    private fun displayServices(list: MutableList<ServiceModel>) {
        val productsAdapter = GenericAdapter<ServiceModel>()
        productsAdapter.setItems(list)
        // Captured by the binder and click closures and shared by all rows; it starts at 0, so the
        // first category is drawn highlighted.
        var selectedPos = 0
        productsAdapter.setBinder { data, position, itemBinding ->
            itemBinding as ItemServiceSideMenuBinding
            itemBinding.tvProductName.text = data.serviceName
            itemBinding.ivBottomCorner.setVisibleOrInvisible(selectedPos == position)
            itemBinding.ivTopCorner.setVisibleOrInvisible(selectedPos == position)
            itemBinding.appCompatImageView2.setVisibleOrInvisible(selectedPos == position)
            if (selectedPos == position) itemBinding.tvProductName.setTextColorRes(R.color.colorPrimary_Deep)
            else itemBinding.tvProductName.setTextColorRes(MosambeeR.color.white)

            itemBinding.container.setOnClickListener {
                binding.tvServiceName.text = data.serviceName

                // The old row and the new row are both rebound; with row 0 selected, a tap on row
                // 2 redraws row 0 plain and row 2 highlighted.
                productsAdapter.notifyItemChanged(selectedPos)
                selectedPos = position
                productsAdapter.notifyItemChanged(position)

                // A category with a null or empty sub-service list clears the grid with an empty
                // adapter.
                if (data.subService.isNullOrEmpty()) displaySubServices(ArrayList())
                else displaySubServices(data.subService)
            }
        }

        productsAdapter.setInflater {
            ItemServiceSideMenuBinding.inflate(LayoutInflater.from(it.context), it, false)
        }
        binding.rvSideMenu.adapter = productsAdapter

        // Only the first category's sub-services are shown at start, and only when it has some;
        // otherwise the header and grid stay unset.
        val subService = list[0].subService
        if (!subService.isNullOrEmpty()) {
            binding.tvServiceName.text = list[0].serviceName
            displaySubServices(subService)
        }
    }

    private fun displaySubServices(list: List<ServiceModel>) {
        // A new adapter is built on each call, replacing the previous grid's adapter.
        val productsAdapter = GenericAdapter<ServiceModel>()

        productsAdapter.setItems(list)
        productsAdapter.setBinder { data, position, itemBinding ->
            itemBinding as ItemHomeServicesChildBinding
            itemBinding.imgIcon.loadSanitizedImage(data.iconUrl)
            itemBinding.tvServiceName.text = data.serviceName
            itemBinding.root.setOnClickListener { handleServiceClick(data) }
        }

        productsAdapter.setInflater { ItemHomeServicesChildBinding.inflate(LayoutInflater.from(it.context), it, false) }
        binding.subServicesRecycler.adapter = productsAdapter
    }

    private fun handleServiceClick(model: ServiceModel) {
        // Only the exact value "active" passes; any other value shows the remark instead.
        if (model.isActive == "active") {
            // The slug is lowercased, so "AEPS" and "aeps" both match; a null slug falls through
            // to the else branch.
            when (model.serviceSlug?.lowercase()) {
                "microatm" -> showTransactionSheet()
                "mobile" -> openScreen(
                        ActivityEnterNumber::class.java,
                        "MOBILE"
                )

                "payout" -> launchTransaction(false, "")
                "dmt" -> showToast("Under Development", 2)
                "dth" -> openScreen(
                        ActivityEnterNumber::class.java,
                        "DTH"
                )

                "aeps" -> viewModel.loadAepsInitiate()
                else -> {
                    // Any other non-empty slug opens BbpsProviderList with the slug as its extra.
                    if (model.serviceSlug.isEmptyValue()) {
                        showToast("Type is not viable", 3)
                    } else
                        openScreen(
                                BbpsProviderList::class.java,
                                "${model.serviceSlug}"
                        )
                }
            }
        } else {
            // A remark is shown when present, e.g. a blank remark shows "Under Development".
            val error = if (model.serviceRemark.isEmptyValue()) "Under Development" else model.serviceRemark
            showToast(error, 2)
        }
    }

    /**
     * Builds the micro ATM sheet, whose buttons write transType and amount before submitAmount
     * sends them to the view model.
     */
    private fun showTransactionSheet() {
        val bottomSheetBinding = DialogBottomSheetBinding.inflate(layoutInflater)
        val bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomCurvedSheetDialogTheme)
        bottomSheetDialog.setContentView(bottomSheetBinding.root)
        bottomSheetBinding.closeButton.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        bottomSheetBinding.balanceEnquiryButton.setOnClickListener {
            transType = "BE"
            // Balance enquiry needs no amount, so the amount section is hidden.
            bottomSheetBinding.secAmount.hide()
        }

        bottomSheetBinding.cashWithdrawButton.setOnClickListener {
            transType = "CW"
            bottomSheetBinding.secAmount.show()
        }

        bottomSheetBinding.submitButton.setOnClickListener {
            if (transType == "BE") {
                amount = "0"
            } else {
                amount = bottomSheetBinding.etAmount.getTrimmedText()
                // Cash withdrawal needs a whole-number amount of at least 10, so "9" and "10.5"
                // are rejected and "10" passes. Balance enquiry always sends "0".
                if (amount.isEmptyValue() || (amount.toIntOrNull() ?: 0) < 10) {
                    showToast("Please enter amount", 2)
                    return@setOnClickListener
                }
            }
            // Reached only after validation passes; a rejected amount returns early and leaves the
            // sheet open.
            bottomSheetDialog.dismiss()
            viewModel.submitAmount(transType, amount)
        }
        bottomSheetDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        DebugLog.log("\n\n################################")
        DebugLog.log("Method onActivityResult called")
        when (requestCode) {
            5001 -> {
                var isJsonData = false
                var resObj = JSONObject()
                // The micro ATM screen returns status, message and a data string, which may be
                // empty.
                val status = data?.getStringExtra("status") as String
                val message = data.getStringExtra("message") as String
                val response = data.getStringExtra("data")!!
                // A non-empty data string is parsed as the record; an empty one shows the message
                // as an alert and leaves a record built only from the fields below.
                if (response.isNotEmpty()) {
                    resObj = JSONObject(response)
                    isJsonData = true
                } else {
                    showAlert(message, 3)
                }

                resObj.put("status", status)
                resObj.put("message", message)
                // Each fallback is added only when the SDK result lacks that key, so values from
                // the SDK win.
                if (!resObj.has("txnAmount"))
                    resObj.put("txnAmount", amount)
                if (!resObj.has("transType"))
                    resObj.put("transType", transType)
                if (!resObj.has("clientRefId"))
                    resObj.put("clientRefId", "${matmClientRefId}")

                // Saved in every case, cancelled transactions included.
                viewModel.saveMatmResult(resObj)

                // A status of "002", or the message "Back Pressed." in any letter case, shows the
                // cancel alert; otherwise a receipt appears only when the data string held JSON.
                if (status == "002" || message.equals(
                        "Back Pressed.", true
                    )
                ) showAlert("Seems you have cancelled the transaction, pls try again", 3)
                else if (isJsonData) showMatmReceipt(this@ServiceHomeFragment, resObj, status)
            }
        }

        DebugLog.log("################################\n\n")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(responseObj: JSONObject) {
        DebugLog.log("###################### AEPS SDK RESULT ############################")
        DebugLog.log("on message received : $responseObj")
        try {
            var isJsonData = false
            var obj: JSONObject
            // Status and message are read first, so they can be copied into the nested data object
            // below.
            val status = responseObj.getStringValue("status")
            val message = responseObj.getStringValue("message")

            if (responseObj.optJSONObject("data") != null) {
                obj = responseObj.getJSONObject("data")

                // When the data object wraps its fields in a "nameValuePairs" object, that inner
                // object becomes the record.
                if (obj.has("nameValuePairs"))
                    obj = obj.getJSONObject("nameValuePairs")
                obj.put("status", status)
                obj.put("message", message)

                isJsonData = true
            } else {
                // Without a data object, the status object itself is saved, tagged with the
                // reference and mobile from the last AEPS initiate when this fragment instance
                // made one.
                obj = responseObj

                if (::aepsInitiateModel.isInitialized) {
                    obj.put("clientRefId", aepsInitiateModel.clientRefId)
                    obj.put("mobile", aepsInitiateModel.mobileNo)
                }
                showAlert(message, 3)
            }

            // Saved in both branches, but only the data-object branch shows a receipt.
            viewModel.saveAepsResult(obj)

            if (isJsonData)
                showAepsReceipt(this@ServiceHomeFragment, obj, status, message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // AEPS events are delivered to this fragment only while it is started; the unregister in
        // onStop ends delivery.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
