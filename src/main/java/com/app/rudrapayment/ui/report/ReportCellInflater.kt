/*
 * Inflates one recharge report row's binding without attaching it, leaving the list to add the row
 * itself.
 */
package com.app.rudrapayment.ui.report

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.RechargeReportCellBinding

object ReportCellInflater : (ViewGroup) -> RechargeReportCellBinding {
    override fun invoke(parent: ViewGroup): RechargeReportCellBinding {
        return RechargeReportCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }
}
