/*
 * Holds a plan category's id and its recharge type text, both filled from outside.
 */
package com.app.rudrapayment.model;

/**
 * Mobile plan category.
 */
public class RechargePlanTypeModel {
    private String id;
    private String rechargeType;

    public String getId() {
        return id;
    }

    public String getRechargeType() {
        return rechargeType;
    }
}
