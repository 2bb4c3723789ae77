/*
 * Inflates an ItemHomeServicesBinding from the parent's context without attaching it; HomeFragment
 * uses it as the row factory for service rows.
 */
package app.home

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.ItemHomeServicesBinding

object ServiceRowInflater : (ViewGroup) -> ItemHomeServicesBinding {
    override fun invoke(viewGroup: ViewGroup): ItemHomeServicesBinding {
        val inflater = LayoutInflater.from(viewGroup.context)
        return ItemHomeServicesBinding.inflate(inflater, viewGroup, false)
    }

}
