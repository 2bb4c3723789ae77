/*
 * Inflates one side menu entry's binding under the parent without attaching it, so the list adds
 * it itself.
 */
package com.app.rudrapayment.ui.services

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.ItemServiceSideMenuBinding

object ServiceSideMenuInflater : (ViewGroup) -> ItemServiceSideMenuBinding {
    override fun invoke(parent: ViewGroup): ItemServiceSideMenuBinding {
        return ItemServiceSideMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }
}
