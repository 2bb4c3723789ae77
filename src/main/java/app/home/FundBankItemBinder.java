/*
 * Fills an ItemBankListBinding row with a fund bank's name for the load-fund bank spinner, and
 * ItemListAdapter calls it once per row. The typed bind method does the work, and invoke adapts it
 * to Function2 by returning Unit. The shared INSTANCE holds no state.
 */
package app.home;

import com.app.rudrapayment.model.FundBankModel;

import databinding.ItemBankListBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FundBankItemBinder extends Lambda<Unit> implements Function2<FundBankModel, ItemBankListBinding, Unit> {
    public static final FundBankItemBinder INSTANCE = new FundBankItemBinder();

    FundBankItemBinder() {
        super(2);
    }

    @Override
    public Unit invoke(FundBankModel fundBankModel, ItemBankListBinding itemBankListBinding) {
        bind(fundBankModel, itemBankListBinding);
        return Unit.INSTANCE;
    }

    public final void bind(FundBankModel item, ItemBankListBinding viewBinding) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        // Only the name goes into the row. Account, IFSC and branch appear in the sheet's details
        // panel once a bank is selected.
        viewBinding.label.setText(item.getName());
    }
}
