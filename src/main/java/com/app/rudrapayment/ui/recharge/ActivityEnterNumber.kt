/*
 * Collects a recharge through RechargeViewModel and opens its receipt. Tapping operator or circle
 * loads a list that RechargeListsKt shows. Each choice stores the item and calls loadPlans, which
 * fetches plans once the needed picks exist, and tapping a plan fills in the amount. For mobile,
 * plan types are fetched at start and the first one becomes current. submit checks the inputs and
 * sends the transaction, and the result opens TransactionReceipt and closes this screen.
 */
package com.app.rudrapayment.ui.recharge

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.payment.RechargeViewModel
import app.recharge.ui.RechargeListsKt
import com.app.rudrapayment.R
import com.app.rudrapayment.base.BaseActivity
import com.app.rudrapayment.model.BaseModel
import com.app.rudrapayment.model.CircleModel
import com.app.rudrapayment.model.OperatorModel
import com.app.rudrapayment.model.RechargePlanTypeModel
import com.app.rudrapayment.model.RechargeTxnModel
import com.app.rudrapayment.ui.reciept.TransactionReceipt
import databinding.ActivityEnterNumberBinding
import org.json.JSONObject
import ui.extensions.DateFormats
import ui.extensions.JsonUtils
import ui.extensions.NavigationUtils
import ui.extensions.getTrimmedText
import ui.extensions.hide
import ui.extensions.setVisibleOrGone
import ui.extensions.show
import java.util.Date

/** Mobile or DTH recharge (intent extra "type": MOBILE or DTH): number, operator, circle (mobile), plan, amount. */
class ActivityEnterNumber : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityEnterNumberBinding.inflate(layoutInflater) }
    private lateinit var viewModel: RechargeViewModel

    /**
     * A missing extra is treated as MOBILE, and every value other than MOBILE takes the DTH path.
     */
    private val type by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra("type") ?: "MOBILE" }
    private val isMobile get() = type == "MOBILE"

    /**
     * The user's picks. Each stays null until chosen, and submit refuses while a required one is
     * missing.
     */
    private var operator: OperatorModel? = null
    private var circle: CircleModel? = null
    private var planType: RechargePlanTypeModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[RechargeViewModel::class.java]
    }

    override fun setupViews() {
        binding.tvTitle.setText(if (isMobile) R.string.recharge_mobile_title else R.string.recharge_dth_title)
        binding.etNumber.setHint(if (isMobile) R.string.recharge_mobile_number else R.string.recharge_subscriber_id)
        // Circle and plan types apply only to mobile.
        binding.tvCircle.setVisibleOrGone(isMobile)
        binding.rvPlanType.setVisibleOrGone(isMobile)
    }

    override fun setupListeners() {
        binding.backButton.setOnClickListener { navigateBack() }
        binding.tvOperator.setOnClickListener { viewModel.loadOperators(type) }
        binding.tvCircle.setOnClickListener { viewModel.loadCircles() }
        binding.btnSubmit.setOnClickListener { submit() }
    }

    override fun loadData() {
        observeViewModel(viewModel, true)

        viewModel.operators.observe(this) { list ->
            RechargeListsKt.showOperatorSheet(this, list) {
                operator = it
                binding.tvOperator.text = it.name
                loadPlans()
            }
        }
        viewModel.circles.observe(this) { list ->
            RechargeListsKt.showCircleSheet(this, list) {
                circle = it
                binding.tvCircle.text = it.name
                loadPlans()
            }
        }
        // The first type is the one setupPlanTypes highlights until another is tapped.
        viewModel.rechargeTypes.observe(this) { list ->
            planType = list.firstOrNull()
            RechargeListsKt.setupPlanTypes(list, binding.rvPlanType) {
                planType = it
                loadPlans()
            }
        }
        viewModel.plans.observe(this) { list ->
            binding.secPlans.show()
            binding.tvNoPlans.setVisibleOrGone(list.isEmpty())
            // Choosing a plan copies its amount into the field, where the user can still edit it.
            RechargeListsKt.setupPlanList(list, binding.rvPlans) { binding.etAmount.setText(it.amount) }
        }
        viewModel.txnResult.observe(this) { openReceipt(it) }

        // DTH never fetches plan types, so planType stays null and fetchPlans gets a null type id.
        if (isMobile) viewModel.fetchRechargeTypes()
    }

    /** Plans need the operator, and for mobile also the circle. */
    private fun loadPlans() {
        val op = operator ?: return
        // Mobile without a circle waits here; picking a circle calls loadPlans again.
        if (isMobile && circle == null) return
        // Old plans are removed before the fetch, so a change of operator, circle or type never
        // leaves stale plans showing.
        binding.rvPlans.adapter = null
        binding.tvNoPlans.hide()
        viewModel.fetchPlans(op.id, type, circle?.id, planType?.id)
    }

    private fun submit() {
        val number = binding.etNumber.getTrimmedText()
        val amount = binding.etAmount.getTrimmedText()
        // The first missing input picks the message, and 0 means every input is present.
        val refusal = when {
            number.isEmpty() -> R.string.recharge_enter_number
            operator == null -> R.string.recharge_select_operator
            isMobile && circle == null -> R.string.recharge_select_circle
            amount.isEmpty() -> R.string.recharge_enter_amount
            else -> 0
        }
        if (refusal != 0) {
            showToast(getString(refusal), 2)
            return
        }
        // The !! holds because the checks above return when the operator is null, or, for mobile,
        // when the circle is null.
        val param = JSONObject().put("operatorId", operator!!.id).put("number", number).put("amount", amount).put("type", type)
        // circleId is sent only for mobile.
        if (isMobile) param.put("circleId", circle!!.id)
        viewModel.fetchTransaction(param)
    }

    /** Rows travel as JSON under "response", as the report screens send them. */
    private fun openReceipt(txn: RechargeTxnModel) {
        // The number is read from the field again, so the receipt shows what the field holds when
        // the result arrives.
        val rows = mutableListOf(
            BaseModel(if (isMobile) "Mobile No" else "Subscriber Id", binding.etNumber.getTrimmedText()),
            BaseModel("Operator", "" + operator?.name)
        )
        if (isMobile) rows.add(BaseModel("Circle", "" + circle?.name))
        rows.add(BaseModel("Ref No", "" + txn.refno))
        rows.add(BaseModel("Date Time", DateFormats.getShowingDateFormat().format(Date())))

        val extra = Bundle()
        extra.putString("status", txn.status)
        // The label is the screen title, so the receipt names the mobile or DTH recharge.
        extra.putString("txnTypeLabel", binding.tvTitle.text.toString())
        extra.putString("txnType", "recharge")
        extra.putString("logo", "BANK")
        extra.putString("txnId", "" + txn.txnid)
        extra.putString("amount", txn.amount)
        extra.putString("message", txn.description)
        extra.putString("response", JsonUtils.toJson(rows))
        NavigationUtils.openActivity(this, TransactionReceipt::class.java, extra)
        // This screen closes after opening the receipt, so pressing back from the receipt skips
        // it.
        finish()
    }
}
