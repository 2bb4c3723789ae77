/*
 * Creates an empty ItemBankListBinding row for the load-fund bank spinner from the inflater and
 * parent that ItemListAdapter passes in. The shared INSTANCE holds no state.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.ItemBankListBinding;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FundBankItemInflater extends Lambda<ItemBankListBinding> implements Function2<LayoutInflater, ViewGroup, ItemBankListBinding> {
    public static final FundBankItemInflater INSTANCE = new FundBankItemInflater();

    FundBankItemInflater() {
        super(2);
    }

    @Override
    public final ItemBankListBinding invoke(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Because attachToRoot is false, the parent only lends layout parameters, and the adapter
        // attaches the returned root itself.
        return ItemBankListBinding.inflate(inflater, parent, false);
    }
}
