/*
 * Inflates the affiliate product details layout when invoked, using the held activity's layout
 * inflater, and returns a new binding on every call; the details activity wraps it in a lazy value
 * so the layout is inflated once.
 */
package com.app.rudrapayment.ui.affliate;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import databinding.ActivityAffiliateProductDetailsBinding;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivityBindingProvider extends Lambda implements Function0 {
    final Activity activity;


    public ActivityBindingProvider(Activity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final ViewBinding invoke() {
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
        return ActivityAffiliateProductDetailsBinding.inflate(layoutInflater);
    }
}
