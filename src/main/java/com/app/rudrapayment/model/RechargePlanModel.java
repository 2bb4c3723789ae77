/*
 * Holds one plan as eight strings set only through the mask constructor, and exposes amount,
 * validity and the long description through getters.
 */
package com.app.rudrapayment.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A recharge plan. Mobile plans come from the server as they are; DTH plans are built from the
 * plan's cost, validity and description.
 */
public class RechargePlanModel {
    private String amount;
    private String talktime;
    private String data;
    private String validity;
    private String sms;
    private String planType;
    private String longDesc;
    private String shortDesc;

    /** Kotlin's default-argument form: each set bit of mask leaves that parameter at its default, null. */
    public RechargePlanModel(String amount, String talktime, String data, String validity, String sms,
            String planType, String longDesc, String shortDesc, int mask, DefaultConstructorMarker marker) {
        // Each parameter owns one bit in parameter order, from 1 for amount up to 128 for
        // shortDesc. For example mask 0 keeps all eight values, mask 6 (2 plus 4) stores null for
        // talktime and data, and mask 255 leaves every field null; bits above 128 are not read.
        this.amount = (mask & 1) != 0 ? null : amount;
        this.talktime = (mask & 2) != 0 ? null : talktime;
        this.data = (mask & 4) != 0 ? null : data;
        this.validity = (mask & 8) != 0 ? null : validity;
        this.sms = (mask & 16) != 0 ? null : sms;
        this.planType = (mask & 32) != 0 ? null : planType;
        this.longDesc = (mask & 64) != 0 ? null : longDesc;
        this.shortDesc = (mask & 128) != 0 ? null : shortDesc;
    }

    public String getAmount() {
        return amount;
    }

    public String getValidity() {
        return validity;
    }

    public String getLongDesc() {
        return longDesc;
    }
}
