/*
 * Binds one sub-service grid cell: loads the icon from iconUrl through loadSanitizedImage, sets
 * the service name and routes taps on the cell to onItemClicked.
 */
package com.app.rudrapayment.ui.services

import android.view.View
import androidx.viewbinding.ViewBinding
import com.app.rudrapayment.model.ServiceModel
import databinding.ItemHomeServicesChildBinding
import ui.extensions.loadSanitizedImage

object  ServiceIconBinder : (ServiceModel, Int, ViewBinding) -> Unit {
    override fun invoke(data: ServiceModel, index: Int, holder: ViewBinding) {
        bindItem(data, index, holder)
    }

    private fun bindItem(data: ServiceModel, p: Int, holder: ViewBinding) {
        // The cast requires the adapter to pair this binder with ServiceIconInflater, which
        // creates ItemHomeServicesChildBinding cells.
        val binding= holder as ItemHomeServicesChildBinding
        binding.imgIcon.loadSanitizedImage(data.iconUrl)
        binding.tvServiceName.text= data.serviceName
        binding.root.setOnClickListener {
            onItemClicked(it)
        }
    }

    private fun onItemClicked(view: View){

    }

}
