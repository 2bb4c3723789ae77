/*
 * Wraps one list of product entries with a heading and an entry marker for display; all three are
 * fixed at construction and have no setters. The list is kept by reference, not copied, so later
 * changes to the passed list show through getAttributeList.
 */
package com.app.rudrapayment.model;

import java.util.List;

/**
 * A titled attribute list of a product's details; prefix marks each entry (empty means numbered).
 */
public class AFProductDetailsAttributes {
    private final String title;
    private final String prefix;
    private final List<GoalBenefitsItem> attributeList;

    public AFProductDetailsAttributes(String title, String prefix, List<GoalBenefitsItem> attributeList) {
        this.title = title;
        this.prefix = prefix;
        this.attributeList = attributeList;
    }

    public String getTitle() {
        return title;
    }

    public String getPrefix() {
        return prefix;
    }

    public List<GoalBenefitsItem> getAttributeList() {
        return attributeList;
    }
}
