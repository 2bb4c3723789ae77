/*
 * Inflates an ItemHomeServicesChildBinding from the parent's context without attaching it to the
 * parent; HomeFragment passes it to GenericAdapter.setInflater for the service tiles.
 */
package app.home

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.ItemHomeServicesChildBinding

object ChildRowInflater : (ViewGroup) -> ItemHomeServicesChildBinding {
    override fun invoke(viewGroup: ViewGroup): ItemHomeServicesChildBinding {
        val inflater = LayoutInflater.from(viewGroup.context)
        return ItemHomeServicesChildBinding.inflate(inflater, viewGroup, false)
    }

}
