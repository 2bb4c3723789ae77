/*
 * Creates the binding for one video row in the media section, using an inflater taken from the
 * parent's context. The shared INSTANCE holds no state, so every video adapter can reuse it.
 */
package com.app.rudrapayment.ui.affliate;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import databinding.ItemAffiliateVideoBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class VideoViewFactory extends Lambda<ItemAffiliateVideoBinding> implements Function1<ViewGroup, ItemAffiliateVideoBinding> {

    public static final VideoViewFactory INSTANCE = new VideoViewFactory();

    VideoViewFactory() {
        super(1);
    }

    @Override
    public final ItemAffiliateVideoBinding invoke(ViewGroup it) {
        Intrinsics.checkNotNullParameter(it, "it");
        LayoutInflater from = LayoutInflater.from(it.getContext());
        Intrinsics.checkNotNullExpressionValue(from, "from(context)");
        // false leaves the row unattached, because the RecyclerView adds each row itself and that
        // fails if the view already has a parent.
        ItemAffiliateVideoBinding binding = ItemAffiliateVideoBinding.inflate(from, it, false);
        Intrinsics.checkNotNullExpressionValue(binding, "it.viewBinding(ItemAffil\u2026entVideoBinding::inflate)");
        return binding;
    }
}
