/*
 * Creates the binding for one attribute section row when GenericAdapter needs a new row, using an
 * inflater taken from the parent's context. The shared INSTANCE holds no state, so every attribute
 * adapter can use it.
 */
package com.app.rudrapayment.ui.affliate;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.ItemAffiliateAttributesBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AttributeViewFactory extends Lambda<ItemAffiliateAttributesBinding> implements Function1<ViewGroup, ItemAffiliateAttributesBinding> {

    public static final AttributeViewFactory INSTANCE = new AttributeViewFactory();

    AttributeViewFactory() {
        super(1);
    }

    @Override
    public final ItemAffiliateAttributesBinding invoke(ViewGroup it) {
        Intrinsics.checkNotNullParameter(it, "it");
        LayoutInflater from = LayoutInflater.from(it.getContext());
        Intrinsics.checkNotNullExpressionValue(from, "from(context)");
        // false keeps the row detached, because the RecyclerView adds the view itself and that
        // fails if the view already has a parent.
        ItemAffiliateAttributesBinding binding = ItemAffiliateAttributesBinding.inflate(from, it, false);
        Intrinsics.checkNotNullExpressionValue(binding, "it.viewBinding(ItemAffli\u2026tributesBinding::inflate)");
        return binding;
    }
}
