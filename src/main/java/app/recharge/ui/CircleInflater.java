/*
 * Inflates the shared list-row binding for circle rows, as one reusable function object that takes
 * the parent ViewGroup.
 */
package app.recharge.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.ItemBottomSheetDialogListBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CircleInflater extends Lambda<ItemBottomSheetDialogListBinding> implements
        Function1<ViewGroup, ItemBottomSheetDialogListBinding> {

    CircleInflater() {
        // Arity one, for the single parent argument.
        super(1);
    }

    public final ItemBottomSheetDialogListBinding invoke(ViewGroup it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The inflater comes from the parent's context, so the row picks up that context's theme.
        LayoutInflater inflater = LayoutInflater.from(it.getContext());
        Intrinsics.checkNotNullExpressionValue(inflater, "from(context)");
        // Passing false leaves the row unattached while the parent still supplies its layout
        // parameters.
        ItemBottomSheetDialogListBinding res = ItemBottomSheetDialogListBinding.inflate(inflater, it, false);
        Intrinsics.checkNotNullExpressionValue(res, "it.viewBinding(ItemBotto\u2026alogListBinding::inflate)");
        return res;
    }

    public static final CircleInflater INSTANCE = new CircleInflater();
}
