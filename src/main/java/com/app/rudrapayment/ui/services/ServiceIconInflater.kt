/*
 * Inflates one sub-service grid cell's binding under the parent without attaching it, so the list
 * adds it itself.
 */
package com.app.rudrapayment.ui.services

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.ItemHomeServicesChildBinding

object ServiceIconInflater: (ViewGroup) -> ItemHomeServicesChildBinding {
    override fun invoke(parent: ViewGroup): ItemHomeServicesChildBinding {
        return ItemHomeServicesChildBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

}
