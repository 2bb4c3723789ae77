/*
 * Creates the binding for one entry row in an attribute's nested list, using an inflater taken
 * from the parent's context. The shared INSTANCE holds no state and serves every nested list.
 */
package com.app.rudrapayment.ui.affliate;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.ItemAffiliateSubItemBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BenefitViewFactory extends Lambda<ItemAffiliateSubItemBinding> implements Function1<ViewGroup, ItemAffiliateSubItemBinding> {

    public static final BenefitViewFactory INSTANCE = new BenefitViewFactory();

    BenefitViewFactory() {
        super(1);
    }

    @Override
    public final ItemAffiliateSubItemBinding invoke(ViewGroup it) {
        Intrinsics.checkNotNullParameter(it, "it");
        LayoutInflater from = LayoutInflater.from(it.getContext());
        Intrinsics.checkNotNullExpressionValue(from, "from(context)");
        // false leaves the row unattached, because the RecyclerView adds each row itself and that
        // fails if the view already has a parent.
        ItemAffiliateSubItemBinding binding = ItemAffiliateSubItemBinding.inflate(from, it, false);
        Intrinsics.checkNotNullExpressionValue(binding, "it.viewBinding(ItemAffil\u2026tSubItemBinding::inflate)");
        return binding;
    }
}
