package com.app.rudrapayment.ui.affliate;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.app.rudrapayment.model.GoalBenefitsItem;

import kotlin.Unit;

import databinding.ItemAffiliateSubItemBinding;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

/**
 * Binds one entry of an attribute list, with the prefix in tvPrefix and the name in tvName.
 */
final class BenefitItemBinder extends Lambda implements Function3 {

    final String str;

    public final void bindBenefitItem(GoalBenefitsItem item, int index, ViewBinding viewBinding) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        ItemAffiliateSubItemBinding itemAffiliateSubItemBinding = (ItemAffiliateSubItemBinding) viewBinding;
        // Index 0 gives "1." and index 2 gives "3."; the int sum is formed before the dot is
        // appended. The name test is a plain substring match, so "1. Fast" and "11. Fast" both
        // drop the prefix at index 0.
        String numbering = index + 1 + ".";
        // Leave out the numbering when the name already contains it.
        CharSequence fallback = StringsKt.contains((CharSequence) ("" + item.getName()), (CharSequence) numbering, false) ? "" : numbering;
        TextView textView = itemAffiliateSubItemBinding.tvPrefix;
        String str2 = str;
        CharSequence label = fallback;
        // A non-empty str wins, so every entry shows that same symbol.
        if (((CharSequence) str2).length() != 0) {
            label = str2;
        }
        textView.setText(label);
        itemAffiliateSubItemBinding.tvName.setText(item.getName());
    }


    BenefitItemBinder(String str2) {
        super(3);
        this.str = str2;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        bindBenefitItem((GoalBenefitsItem) obj, ((Number) obj2).intValue(), (ViewBinding) obj3);
        return Unit.INSTANCE;
    }

}
