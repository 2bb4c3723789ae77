/*
 * Holds one recharge as listed in the statement: the recharged number, transaction id, reference
 * number, product, provider id and name, status, time, amount and description. Every value is a
 * string and none is assigned in the class, so any value never filled in stays null.
 */
package com.app.rudrapayment.model;

/**
 * Recharge statement row.
 */
public class RechargeReportModel {
    private String number;
    private String txnid;
    private String refno;
    private String product;
    private String providerId;
    private String providername;
    private String status;
    private String createdAt;
    private String amount;
    private String description;

    public String getNumber() {
        return number;
    }

    public String getTxnid() {
        return txnid;
    }

    public String getRefno() {
        return refno;
    }

    public String getProduct() {
        return product;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProvidername() {
        return providername;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
