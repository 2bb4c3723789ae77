/*
 * Fills an ItemBankListBinding row with a transfer mode's name, and ItemListAdapter calls it for
 * each row of the load-fund mode spinner. The typed bind does the work, and invoke adapts it to
 * Function2 by returning Unit. INSTANCE holds no state and is shared.
 */
package app.home;

import com.app.rudrapayment.model.TransferMode;

import databinding.ItemBankListBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TransferModeItemBinder extends Lambda<Unit> implements Function2<TransferMode, ItemBankListBinding, Unit> {
    public static final TransferModeItemBinder INSTANCE = new TransferModeItemBinder();

    TransferModeItemBinder() {
        super(2);
    }

    @Override
    public Unit invoke(TransferMode transferMode, ItemBankListBinding itemBankListBinding) {
        bind(transferMode, itemBankListBinding);
        return Unit.INSTANCE;
    }

    public final void bind(TransferMode item, ItemBankListBinding viewBinding) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        // The same name is what the mode spinner callback stores and submit sends as payMode, so
        // the row shows exactly the value that will be sent.
        viewBinding.label.setText(item.getName());
    }
}
