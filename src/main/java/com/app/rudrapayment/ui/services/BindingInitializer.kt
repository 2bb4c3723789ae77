/*
 * Supplies the service list screen's view binding, inflated with the activity's layout inflater.
 */
package com.app.rudrapayment.ui.services

import android.app.Activity
import databinding.ServiceHomeBinding

class BindingInitializer(private val activity: Activity) : () -> ServiceHomeBinding {
    override fun invoke(): ServiceHomeBinding {
        return ServiceHomeBinding.inflate(activity.layoutInflater)
    }
}
