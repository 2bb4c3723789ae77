/*
 * Inflates one bank row's binding into the parent's context without attaching it, for the adapter
 * to add.
 */
package com.app.rudrapayment.ui.bank

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.ItemBankListBinding

internal object BankListItemInflater : (ViewGroup) -> ItemBankListBinding {

    override fun invoke(parent: ViewGroup) =
        ItemBankListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
}
