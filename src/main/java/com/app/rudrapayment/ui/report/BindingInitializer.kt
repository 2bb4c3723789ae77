/*
 * Supplies the recharge report screen's view binding, inflated with the activity's own layout
 * inflater.
 */
package com.app.rudrapayment.ui.report

import android.app.Activity
import databinding.RechargeTxnReportBinding

class BindingInitializer(private val activity: Activity) : () -> RechargeTxnReportBinding {
    override fun invoke(): RechargeTxnReportBinding {
        return RechargeTxnReportBinding.inflate(activity.layoutInflater)
    }
}
