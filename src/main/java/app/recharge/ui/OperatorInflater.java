/*
 * Inflates the same list-row binding as the circle rows, here for operator rows, as one reusable
 * single-argument function over the parent ViewGroup.
 */
package app.recharge.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.ItemBottomSheetDialogListBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class OperatorInflater extends Lambda<ItemBottomSheetDialogListBinding> implements
        Function1<ViewGroup, ItemBottomSheetDialogListBinding> {

    OperatorInflater() {
        // Arity one, matching invoke's only parameter.
        super(1);
    }

    public final ItemBottomSheetDialogListBinding invoke(ViewGroup it) {
        Intrinsics.checkNotNullParameter(it, "it");
        LayoutInflater inflater = LayoutInflater.from(it.getContext());
        Intrinsics.checkNotNullExpressionValue(inflater, "from(context)");
        // The row takes its layout parameters from the parent but is not attached to it, so
        // attaching is left to the list.
        ItemBottomSheetDialogListBinding res = ItemBottomSheetDialogListBinding.inflate(inflater, it, false);
        Intrinsics.checkNotNullExpressionValue(res, "it.viewBinding(ItemBotto\u2026alogListBinding::inflate)");
        return res;
    }

    public static final OperatorInflater INSTANCE = new OperatorInflater();
}
