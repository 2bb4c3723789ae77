/*
 * Creates the binding for one image row in the media section, using an inflater taken from the
 * parent's context. The shared INSTANCE holds no state, so every image adapter can reuse it.
 */
package com.app.rudrapayment.ui.affliate;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.ItemAffiliateImageBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ImageViewFactory extends Lambda<ItemAffiliateImageBinding> implements Function1<ViewGroup, ItemAffiliateImageBinding> {

    public static final ImageViewFactory INSTANCE = new ImageViewFactory();

    ImageViewFactory() {
        super(1);
    }


    @Override
    public final ItemAffiliateImageBinding invoke(ViewGroup it) {
        Intrinsics.checkNotNullParameter(it, "it");
        LayoutInflater from = LayoutInflater.from(it.getContext());
        Intrinsics.checkNotNullExpressionValue(from, "from(context)");
        // false leaves the row unattached, because the RecyclerView adds each row itself and that
        // fails if the view already has a parent.
        ItemAffiliateImageBinding binding = ItemAffiliateImageBinding.inflate(from, it, false);
        Intrinsics.checkNotNullExpressionValue(binding, "it.viewBinding(ItemAffil\u2026entImageBinding::inflate)");
        return binding;
    }
}
