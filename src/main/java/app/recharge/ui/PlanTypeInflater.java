/*
 * Creates plan-type row bindings for the plan-type list through one shared single-argument
 * function instance that takes the parent ViewGroup.
 */
package app.recharge.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.ItemRechargePlanTypeBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlanTypeInflater extends Lambda<ItemRechargePlanTypeBinding> implements
        Function1<ViewGroup, ItemRechargePlanTypeBinding> {

    PlanTypeInflater() {
        // There is one declared parameter, so the arity is one.
        super(1);
    }

    public final ItemRechargePlanTypeBinding invoke(ViewGroup it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // The inflater is taken from the parent's context rather than from an activity, so any
        // holder of a ViewGroup can use it.
        LayoutInflater inflater = LayoutInflater.from(it.getContext());
        Intrinsics.checkNotNullExpressionValue(inflater, "from(context)");
        ItemRechargePlanTypeBinding res = ItemRechargePlanTypeBinding.inflate(inflater, it, false);
        Intrinsics.checkNotNullExpressionValue(res, "it.viewBinding(ItemRecha\u2026PlanTypeBinding::inflate)");
        return res;
    }

    public static final PlanTypeInflater INSTANCE = new PlanTypeInflater();
}
