/*
 * Fills one entry of an attribute's nested list: the entry's name goes in tvName and a label in
 * tvPrefix. The label is the prefix given at construction when that prefix is non-empty; otherwise
 * it is the entry's one-based number, left out when the name already contains it.
 */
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

final class BenefitItemBinder extends Lambda implements Function3 {

    /**
     * The same prefix for every row this binder fills; it must not be null, since its length is
     * read.
     */
    final String prefix;

    public final void bindBenefitItem(GoalBenefitsItem item, int index, ViewBinding viewBinding) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        ItemAffiliateSubItemBinding itemAffiliateSubItemBinding = (ItemAffiliateSubItemBinding) viewBinding;
        // Example: index 2 gives "3."; the name "3. Read the label" contains it, so the label is
        // empty, while "Read the label" gets "3.".
        String numbering = index + 1 + ".";
        // Leave out the numbering when the name already contains it.
        CharSequence fallback = StringsKt.contains("" + item.getName(), numbering, false) ? "" : numbering;
        TextView textView = itemAffiliateSubItemBinding.tvPrefix;
        CharSequence label = fallback;
        // A non-empty prefix wins, so every entry shows that same symbol.
        if (prefix.length() != 0) {
            label = prefix;
        }
        textView.setText(label);
        itemAffiliateSubItemBinding.tvName.setText(item.getName());
    }


    BenefitItemBinder(String prefix) {
        super(3);
        this.prefix = prefix;
    }

    @Override
    public Object invoke(Object item, Object position, Object viewBinding) {
        bindBenefitItem((GoalBenefitsItem) item, ((Number) position).intValue(), (ViewBinding) viewBinding);
        return Unit.INSTANCE;
    }

}
