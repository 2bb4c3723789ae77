/*
 * Inflates an ItemHomeServicesChildBinding from the parent's context without attaching it;
 * HomeFragment uses it as the row factory for category tiles.
 */
package app.home

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.ItemHomeServicesChildBinding

object ServiceChildInflater : (ViewGroup) -> ItemHomeServicesChildBinding {
    override fun invoke(viewGroup: ViewGroup): ItemHomeServicesChildBinding {
        val inflater = LayoutInflater.from(viewGroup.context)
        return ItemHomeServicesChildBinding.inflate(inflater, viewGroup, false)
    }

}
