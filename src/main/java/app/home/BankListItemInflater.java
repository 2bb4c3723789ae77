/*
 * Inflates one ItemBankListBinding row for the report list in showReportListBottomSheet. It takes
 * only the parent and gets its LayoutInflater from the parent's context, so it fits a one-argument
 * inflater slot. INSTANCE holds no state and is shared by every call.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.ItemBankListBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BankListItemInflater extends Lambda<ItemBankListBinding> implements Function1<ViewGroup, ItemBankListBinding> {
    public static final BankListItemInflater INSTANCE = new BankListItemInflater();

    BankListItemInflater() {
        super(1);
    }

    @Override
    public final ItemBankListBinding invoke(ViewGroup it) {
        Intrinsics.checkNotNullParameter(it, "it");
        LayoutInflater inflater = LayoutInflater.from(it.getContext());
        Intrinsics.checkNotNullExpressionValue(inflater, "from(context)");
        // Passing false leaves the row unattached. The parent only supplies layout parameters, and
        // the adapter adds the returned row itself.
        ItemBankListBinding binding = ItemBankListBinding.inflate(inflater, it, false);
        Intrinsics.checkNotNullExpressionValue(binding, "it.viewBinding(ItemBankListBinding::inflate)");
        return binding;
    }
}
