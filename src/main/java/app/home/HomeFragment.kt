/*
 * Drives the home screen: HomeViewModel's LiveData fill the wallet texts, a list of service rows
 * and a list of affiliate rows, and each row holds its own nested list of tiles. Tile clicks route
 * by service slug to recharge, payout, BBPS, AEPS or micro-ATM flows. AEPS and micro-ATM start SDK
 * activities from view model responses, and the results come back through the EventBus subscriber
 * and through onActivityResult with request 5001, where they are saved and shown as receipts. The
 * fields transactionType, amount, matmClientRefId and aepsInitiateModel carry values from launch
 * to result, and isLoaded decides whether loading events show the progress dialog.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import adapter.GenericAdapter
import com.app.rudrapayment.R
import com.app.rudrapayment.model.AFDepartment
import com.app.rudrapayment.model.AepsInitiate
import com.app.rudrapayment.model.BaseModel
import com.app.rudrapayment.model.BenListModel
import com.app.rudrapayment.model.CategoryListItem
import com.app.rudrapayment.model.FundBankModel
import com.app.rudrapayment.model.MatmInitModel
import com.app.rudrapayment.model.ServiceModel
import com.app.rudrapayment.model.TransferMode
import com.app.rudrapayment.model.WalletBalanceModel
import com.app.rudrapayment.ui.MainActivity
import com.app.rudrapayment.ui.affliate.AffiliateProduct
import com.app.rudrapayment.ui.bbps.BbpsProviderList
import com.app.rudrapayment.ui.payout.ActivityBenList
import com.app.rudrapayment.ui.recharge.ActivityEnterNumber
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.DialogBottomSheetBinding
import databinding.FragmentHomeBinding
import databinding.ItemHomeServicesBinding
import databinding.ItemHomeServicesChildBinding
import prefs.Prefs
import ipayaeps.mobile.sdk.ui.IPayAepsMainActivity
import ipaymatm.mobile.sdk.ui.XMatmTxn
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import common.DebugLog
import ui.extensions.BackgroundRunner
import ui.extensions.JsonUtils
import ui.extensions.NavigationUtils
import ui.extensions.StringUtils
import ui.extensions.getTrimmedText
import ui.extensions.hide
import ui.extensions.loadSanitizedImage
import ui.extensions.setVisibleOrGone
import ui.extensions.show
import app.payment.HomeViewModel
import app.home.SheetDialogsKt.showAepsReceipt
import app.home.SheetDialogsKt.showLoadFundDialog
import app.home.SheetDialogsKt.showMatmReceipt
import app.home.SheetDialogsKt.showRemitterDialog
import app.home.SheetDialogsKt.showReportListBottomSheet

class HomeFragment : BaseFragment() {
    private lateinit var binding: FragmentHomeBinding
    private lateinit var viewModel: HomeViewModel

    /**
     * Micro-ATM type chosen in the sheet, "BE" or "CW". It is read again when the SDK is launched
     * and when a result lacks transType, and it keeps the last choice between sheets.
     */
    private var transactionType: String = "BE"
    /**
     * Amount sent for micro-ATM, always "0" for "BE"; it also fills txnAmount in a result that
     * omits it.
     */
    private var amount: String = "0"
    /**
     * Set from the matmInit response before the SDK starts; onActivityResult copies it into
     * results that have no clientRefId.
     */
    private lateinit var matmClientRefId: String

    /**
     * Last AEPS initiate response; the AEPS subscriber reads it only after an isInitialized check.
     */
    private lateinit var aepsInitiateModel: AepsInitiate

    /**
     * While true, loading events do not show the progress dialog. loadAllData and
     * showLoading(true) set it, showLoading(false) clears it, and the payout, AEPS and micro-ATM
     * submit paths clear it so their requests show progress.
     */
    private var isLoaded: Boolean = true

    /**
     * Wires every LiveData to the views and then starts the first list load, so it needs binding
     * and viewModel to exist already.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() {
        bindViewModel(viewModel)

        viewModel.loading.observe(viewLifecycleOwner, ObserverAdapter { show ->
            if (!isLoaded) {
                if (show) showProgress() else hideProgress()
            }
        })

        binding.m.setOnRefreshListener { onPullRefresh() }


        // Arrival of the service list ends loading key "1" and rebuilds the whole outer adapter.
        viewModel.serviceList.observe(viewLifecycleOwner, ObserverAdapter {
            showLoading(false, "1")
            buildServiceRowAdapter(it as MutableList<ServiceModel>)
        })

        viewModel.affiliateList.observe(viewLifecycleOwner, ObserverAdapter {
            showLoading(false, "2")
            buildAffiliateAdapter(it as MutableList<AFDepartment>)
        })

        // The initiate response is kept for the EventBus result handler and then handed to the
        // AEPS SDK activity.
        viewModel.aepsInitiate.observe(viewLifecycleOwner, ObserverAdapter { data ->
            aepsInitiateModel = data
            val intent = Intent(requireActivity(), IPayAepsMainActivity::class.java)
            intent.putExtra("mobile", data.mobileNo)
            intent.putExtra("appId", data.appId)
            intent.putExtra("appSecret", data.appSecret)
            intent.putExtra("clientRefId", data.clientRefId)
            startActivity(intent)
        })

        viewModel.matmInit.observe(viewLifecycleOwner, ObserverAdapter {
            // The concatenation forces a String, so a null clientRefId is stored as "null".
            matmClientRefId = "" + it.clientRefId

            val intent = Intent(requireActivity(), XMatmTxn::class.java)
            intent.putExtra("merchantCode", it.merchantCode)
            intent.putExtra("mobile", it.mobileNo)
            intent.putExtra("appId", it.appId)
            intent.putExtra("appSecret", it.appSecret)
            intent.putExtra("clientRefId", it.clientRefId)
            intent.putExtra("txnType", transactionType)
            intent.putExtra("amount", amount)
            // The result returns to onActivityResult with this same request code.
            startActivityForResult(intent, 5001)
        })



        viewModel.walletBalance.observe(viewLifecycleOwner, ObserverAdapter {
            var mainBalance = 0.0
            BackgroundRunner.run {
                // Sum of four wallets, e.g. 100.5 + 50 + 10 + 2 = 162.5. A null wallet field
                // counts as 0.
                mainBalance = (it.aepsBalance?.toDouble() ?: 0.0) + (it.mainWallet?.toDouble() ?: 0.0) + (it.rewardWallet?.toDouble() ?: 0.0) + (it.commissionWallet?.toDouble() ?: 0.0)
            }

            binding.y.text = "₹ $mainBalance"

            // Only the sum and the AEPS and main wallets get the rupee prefix; the reward and
            // commission texts show the raw values.
            binding.v.text = "${it.rewardWallet}"
            binding.p.text = "${it.commissionWallet}"
            binding.o.text = "₹ ${it.aepsBalance}"
            binding.t.text = "₹ ${it.mainWallet}"
        })

        viewModel.unregisteredMobile.observe(viewLifecycleOwner, ObserverAdapter {
            // An unknown remitter's mobile reopens the remitter dialog for registration.
            startTransaction(true, it)
        })

        // Shows the server message first, then lets the view model act on the status.
        viewModel.baseResponse.observe(viewLifecycleOwner, ObserverAdapter {
            showToast(it.message, 1)
            viewModel.handleBaseStatus(it.status)
        })

        viewModel.benList.observe(viewLifecycleOwner, ObserverAdapter {
            val intent = Intent(requireActivity(), ActivityBenList::class.java)
            intent.putExtra("mobile", it.mobile)
            startActivity(intent)
        })

        // The banks and transfer modes response opens the load-fund dialog.
        viewModel.fundBanks.observe(viewLifecycleOwner, ObserverAdapter {
            openFundTransfer(it)
        })
        viewModel.toastMessage.observe(viewLifecycleOwner, ObserverAdapter {
            showAlert(it, 2)
        })

        // Starts the first load of both lists once the observers are attached.
        loadAllData()
    }

    /**
     * Pull-to-refresh re-runs the view model refresh and reloads both lists, each through
     * showLoading(true).
     */
    private fun onPullRefresh() {
        viewModel.refresh()
        loadAllData()
    }

    /**
     * Each list gets its own loading key, which the matching observer ends with showLoading(false,
     * key).
     */
    private fun loadAllData() {
        isLoaded = true
        showLoading(true, "1")
        viewModel.loadServices()
        showLoading(true, "2")
        viewModel.loadAffiliates()
    }

    /**
     * Builds a new sheet for choosing the micro-ATM transaction; its handlers receive this sheet's
     * binding, which shadows the fragment's binding field.
     */
    private fun showMicroAtmSheet() {


        val binding = DialogBottomSheetBinding.inflate(layoutInflater)

        val dialog = BottomSheetDialog(requireContext(), R.style.BottomCurvedSheetDialogTheme)
        dialog.setContentView(binding.root)

        binding.closeButton.setOnClickListener { onSheetDismiss(dialog, it) }
        binding.balanceEnquiryButton.setOnClickListener { onBalanceEnquirySelected(binding, it) }
        binding.cashWithdrawButton.setOnClickListener { onCashWithdrawSelected(binding, it) }
        binding.submitButton.setOnClickListener { onSubmitAmount(binding, dialog, it) }


        // The sheet closes only through the close button or a valid submit.
        dialog.setCancelable(false)


        dialog.show()
    }


    /**
     * Only the type changes here; submit reads it together with the amount field.
     */
    private fun onBalanceEnquirySelected(binding: DialogBottomSheetBinding, it: View) {
        transactionType = "BE"
        binding.secAmount.hide()
    }

    /**
     * Shows the amount section that onSubmitAmount then validates.
     */
    private fun onCashWithdrawSelected(binding: DialogBottomSheetBinding, it: View) {
        transactionType = "CW"
        binding.secAmount.show()
    }

    /**
     * Sets amount from the type and hands both to the view model; the matmInit response later
     * starts the SDK with these same fields. A rejected amount leaves the sheet open.
     */
    private fun onSubmitAmount(
        binding: DialogBottomSheetBinding,
        bottomSheet: BottomSheetDialog,
        it: View
    ) {
        if (transactionType == "BE") {
            amount = "0"
        } else {
            amount = binding.etAmount.getTrimmedText()
            // Cash withdrawal needs a whole number of at least 10; input like "10.5" is refused
            // with the same toast.
            if (StringUtils.isEmpty(amount) || (amount.toIntOrNull() ?: 0) < 10) {
                showToast("Please enter amount", 2)
                return
            }
        }

        bottomSheet.dismiss()
        // Cleared so the request's loading events show the progress dialog.
        isLoaded = false
        viewModel.submitAmount(transactionType, amount)
    }

    private fun onSheetDismiss(
        bottomSheet: BottomSheetDialog,
        view: View
    ) {
        bottomSheet.dismiss()
    }

    /**
     * Each department row sets its label and installs a new category adapter in its b list. Null
     * or empty categories get an empty list, so a reused row shows no tiles from an earlier item.
     */
    private fun buildAffiliateAdapter(data: List<AFDepartment>) {
        val adapter = GenericAdapter<AFDepartment>()
        adapter.items = data
        adapter.binder = { item, position, viewBinding ->
            val binding = viewBinding as ItemHomeServicesBinding
            binding.d.text = item.label
            val categoryList = item.categoryList
            if (categoryList.isNullOrEmpty()) {
                buildCategoryAdapter(ArrayList(), binding.b)
            } else {
                buildCategoryAdapter(categoryList, binding.b)
            }

            binding.e.setOnClickListener { v: View -> openAffiliateTab(v) }
        }
        adapter.setInflater(ServiceItemInflater)
        // The outer affiliate list is the fragment's d, the view that showLoading with any key but
        // "1" reveals after loading.
        binding.d.setAdapter(adapter)
    }

    /**
     * The safe cast makes this do nothing when the host activity is not MainActivity.
     */
    private fun openAffiliateTab(v: View) {
        (requireActivity() as? MainActivity)?.openTab(R.id.affiliate, true)
    }

    /**
     * Category icon addresses are a fixed base path followed by item.img; a null img puts "null"
     * into the path.
     */
    private fun buildCategoryAdapter(data: List<CategoryListItem>, recyclerView: RecyclerView) {
        val adapter = GenericAdapter<CategoryListItem>()
        adapter.items = data
        adapter.binder = { item, position, viewBinding ->
            val binding = viewBinding as ItemHomeServicesChildBinding

            binding.imgIcon.loadSanitizedImage("https://cdn.example/images/${item.img}")
            binding.tvServiceName.setText(item.label)

            binding.root.setOnClickListener { onCategoryClick(item, it) }
        }
        adapter.setInflater(ServiceChildInflater)
        recyclerView.setAdapter(adapter)
    }

    /**
     * Only a label exactly equal to "Insurance" is blocked. Other categories open AffiliateProduct
     * with label and id as strings, where a null becomes "null".
     */
    private fun onCategoryClick(item: CategoryListItem, view: View) {
        if (item.label == "Insurance") {
            showToast("Under Development", 2)
        } else {
            val intent = Intent(requireActivity(), AffiliateProduct::class.java)
            intent.putExtra("title", "${item.label}")
            intent.putExtra("depId", "${item.id}")
            startActivity(intent)
        }
    }

    /**
     * Unlike categories, service tiles use iconUrl as given and send clicks through
     * handleServiceClick.
     */
    private fun buildServiceAdapter(data: List<ServiceModel>, recyclerView: RecyclerView) {
        val adapter = GenericAdapter<ServiceModel>()
        adapter.items = data
        adapter.binder = { item, position, viewBinding ->
            val binding = viewBinding as ItemHomeServicesChildBinding

            binding.imgIcon.loadSanitizedImage(item.iconUrl)
            binding.tvServiceName.setText(item.serviceName)

            binding.root.setOnClickListener { onServiceItemClick(item, it) }
        }
        adapter.setInflater(ChildRowInflater)
        recyclerView.setAdapter(adapter)
    }


    private fun onServiceItemClick(item: ServiceModel, view: View) {
        handleServiceClick(item)
    }


    /**
     * The binding inside the lambda is the row's, while the final setAdapter uses the fragment's
     * binding.
     */
    private fun buildServiceRowAdapter(data: List<ServiceModel>) {
        val adapter = GenericAdapter<ServiceModel>()
        adapter.items = data
        adapter.binder = { item, position, viewBinding ->
            val binding = viewBinding as ItemHomeServicesBinding
            binding.d.text = item.serviceName

            binding.e.hide()
            val subService = item.subService
            if (subService.isNullOrEmpty()) {
                buildServiceAdapter(ArrayList(), binding.b)
            } else {
                // The row's e is hidden first on every bind and shown only for more than five
                // sub-services: 6 shows it, while 5 keeps it hidden.
                if (subService.size > 5) {
                    binding.e.show()
                }
                buildServiceAdapter(subService, binding.b)
            }

            binding.e.setOnClickListener { v: View -> openServiceTab(v) }
        }
        adapter.setInflater(ServiceRowInflater)
        // This is the fragment's e list, which showLoading with key "1" reveals.
        binding.e.setAdapter(adapter)
    }

    /**
     * Opens the service tab; nothing happens when the host is not MainActivity.
     */
    private fun openServiceTab(v: View) {
        (requireActivity() as? MainActivity)?.openTab(R.id.service)
    }

    /**
     * The defaults start a payout with no preset mobile; isLoaded is cleared so the dialog's
     * requests show progress.
     */
    private fun startTransaction(isRegistration: Boolean = false, mobile: String = "") {
        isLoaded = false
        showRemitterDialog(this, isRegistration, mobile, viewModel)
    }

    /**
     * Only an isActive of exactly "active" proceeds. Known slugs are matched in lower case, and
     * any other non-empty slug opens BbpsProviderList with the slug as written, so "Electricity"
     * is passed on unchanged.
     */
    private fun handleServiceClick(model: ServiceModel) {

        if (model.isActive == "active") {
            val serviceType = model.serviceSlug
            when (serviceType?.lowercase()) {
                "mobile" -> {
                    NavigationUtils.openScreen(this, ActivityEnterNumber::class.java, "MOBILE")
                    return
                }
                "dth" -> {
                    NavigationUtils.openScreen(this, ActivityEnterNumber::class.java, "DTH")
                    return
                }

                "payout" -> {
                    startTransaction()
                    return
                }

                "aeps" -> {
                    isLoaded = false
                    viewModel.loadAepsInitiate()
                    return
                }


                "microatm" -> {
                    showMicroAtmSheet()
                    return
                }

                "dmt" -> {
                    showToast("Under Development", 2)
                    return
                }
            }

            if (StringUtils.isEmpty(model.serviceSlug)) {
                showToast("Type is not available", 3)
            } else {
                NavigationUtils.openScreen(
                    this,
                    BbpsProviderList::class.java,
                    "${model.serviceSlug}"
                )
            }
        } else {
            // An inactive service shows its remark, or "Coming Soon" when the remark is empty.
            showToast(
                if (StringUtils.isEmpty(model.serviceRemark)) "Coming Soon" else model.serviceRemark,
                2
            )
        }
    }

    /**
     * Key "1" toggles k and e, and any other key toggles l and d; the two views of a pair always
     * get opposite visibility. Hiding also sets m.isRefreshing to false, and isLoaded takes the
     * value of show.
     */
    private fun showLoading(show: Boolean, loadingKey: String) {
        if (!show) binding.m.isRefreshing = false
        isLoaded = show
        if (loadingKey == "1") {
            binding.k.setVisibleOrGone(show)
            binding.k.showShimmer(show)
            binding.e.setVisibleOrGone(!show)
        } else {
            binding.l.setVisibleOrGone(show)
            binding.l.showShimmer(show)
            binding.d.setVisibleOrGone(!show)
        }
    }


    /**
     * Only request 5001, the micro-ATM launch, is handled; its result is always saved before any
     * alert or receipt.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        DebugLog.log("\n\n################################")
        DebugLog.log("Method onActivityResult called")

        if (requestCode == 5001) {
            var responseObj = JSONObject()

            var isJsonData = false
            val status = data!!.getStringExtra("status")!!
            val message = data.getStringExtra("message")!!
            val txnResponse = data.getStringExtra("data")!!
            // A non-empty payload sets isJsonData, which is what later opens the receipt. An empty
            // payload only shows the message.
            if (txnResponse.isNotEmpty()) {
                responseObj = JSONObject(txnResponse)
                isJsonData = true
            } else {
                showAlert(message, 3)
            }

            // status and message always overwrite the payload's values, while the other three keys
            // are added only when absent. For example, a payload with txnAmount "500" keeps that
            // value even if amount was "0".
            responseObj.put("status", status)
            responseObj.put("message", message)
            if (!responseObj.has("txnAmount")) responseObj.put("txnAmount", amount)
            if (!responseObj.has("transType")) responseObj.put("transType", transactionType)
            if (!responseObj.has("clientRefId")) responseObj.put("clientRefId", matmClientRefId)
            viewModel.saveMatmResult(responseObj)

            // Status "002" or the message "Back Pressed." in any letter case shows the cancel
            // alert and suppresses the receipt even for JSON data.
            if (status == "002" || message.equals("Back Pressed.", ignoreCase = true)) {
                showAlert("Seems you have cancelled the transaction", 3)
            } else if (isJsonData) {
                showMatmReceipt(this, responseObj, status)
            }
        }
        DebugLog.log("################################\n\n")
    }

    /**
     * EventBus calls this on the main thread for posted JSONObject events while the fragment is
     * registered. A "data" object, unwrapped from nameValuePairs when present, gets status and
     * message and opens the receipt. Otherwise the whole response is saved, with the initiate's
     * clientRefId and mobile added when one is known.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAepsSDkResponse(responseObj: JSONObject) {

        DebugLog.log("###################### AEPS SDK RESULT ############################")
        DebugLog.log("on message received : $responseObj")

        try {

            var status = JsonUtils.getString(responseObj, "status")
            val message = JsonUtils.getString(responseObj, "message")
            var data: JSONObject
            var isJsonData = false

            if (responseObj.optJSONObject("data") != null) {
                data = responseObj.getJSONObject("data")
                val obj = if (data.has("nameValuePairs")) {
                    data.getJSONObject("nameValuePairs")
                } else data
                obj.put("status", status)
                obj.put("message", message)
                isJsonData = true
                data = obj
            } else {
                data = responseObj
                if (::aepsInitiateModel.isInitialized) {
                    data.put("clientRefId", aepsInitiateModel.clientRefId)
                    data.put("mobile", aepsInitiateModel.mobileNo)
                }

                // Only the exact text "BackPressed" skips the alert.
                if (message != "BackPressed") {
                    showAlert(message, 3)
                }
            }

            // Set back to true so later loading events skip the progress dialog.
            isLoaded = true
            viewModel.saveAepsResult(data)
            if (isJsonData) {
                showAepsReceipt(this, data, status, message)
            }


        } catch (e: Exception) {
            // Any failure above is only printed and skips the remaining steps.
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the root becomes the fragment's view.
        binding = FragmentHomeBinding.inflate(inflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the SDK activities; viewModel is already
        // set because onViewCreated runs first.
        viewModel.refresh()
    }


    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so AEPS results reach this fragment only while it is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Owned by this fragment, so the view model is scoped to it.
        viewModel = ViewModelProvider(this)[HomeViewModel::class.java]

        binding.w.text = Prefs["address"]
        binding.x.text = Prefs["user_name"]


        // Must follow the viewModel assignment, since the observers and the first load use it.
        observeViewModel()


        binding.A.setOnClickListener { onAddMoneyClick(it) }
        binding.i.setOnClickListener { onPayoutClick(it) }
        binding.f.setOnClickListener { onRefreshBalanceClick(it) }
        // The fundBanks observer handles the response and opens the load-fund dialog.
        binding.btnLoadFund.setOnClickListener { viewModel.loadFundBanks() }
    }

    private fun onAddMoneyClick(view: View) {
        showReportListBottomSheet(this)
    }

    private fun onPayoutClick(view: View) {
        startTransaction()
    }

    private fun onRefreshBalanceClick(view: View) {
        viewModel.refreshBalance()
    }

    /**
     * The dialog gets banks and transfer modes as one pair and passes its result to
     * saveFundTransfer.
     */
    private fun openFundTransfer(data: Pair<List<FundBankModel>, List<TransferMode>>) {
        showLoadFundDialog(this, data) { viewModel.saveFundTransfer(it) }
    }


    /**
     * Only calls the constructor, so a created fragment carries no arguments.
     */
    companion object Factory {
        fun create(): HomeFragment {
            return HomeFragment()
        }
    }

}
