/*
 * Holds one product entry and is the element type of every list in AFProductDetails and
 * AFProductDetailsAttributes.
 */
package com.app.rudrapayment.model;

/**
 * One text (name) or media (url) entry of an affiliate product.
 */
public class GoalBenefitsItem {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
