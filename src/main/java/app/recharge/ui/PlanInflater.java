/*
 * Provides, through one shared instance, a function that turns a parent ViewGroup into a newly
 * inflated plan-row binding.
 */
package app.recharge.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.ItemPlanListItemBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlanInflater extends Lambda<ItemPlanListItemBinding> implements
        Function1<ViewGroup, ItemPlanListItemBinding> {

    PlanInflater() {
        super(1);
    }

    public final ItemPlanListItemBinding invoke(ViewGroup it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Using the parent's context keeps the row in the same theme as the list that holds it.
        LayoutInflater inflater = LayoutInflater.from(it.getContext());
        Intrinsics.checkNotNullExpressionValue(inflater, "from(context)");
        // Passing false inflates the row with the parent's layout parameters but leaves it
        // detached.
        ItemPlanListItemBinding res = ItemPlanListItemBinding.inflate(inflater, it, false);
        Intrinsics.checkNotNullExpressionValue(res, "it.viewBinding(ItemPlanListItemBinding::inflate)");
        return res;
    }

    public static final PlanInflater INSTANCE = new PlanInflater();
}
