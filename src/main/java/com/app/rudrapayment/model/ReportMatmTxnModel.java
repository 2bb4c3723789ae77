/*
 * Holds one micro-ATM transaction as listed in the statement: mobile, mytxnid, payid, matmtype,
 * bank, authcode, status, time, amount, balance and remark. All eleven are strings with no setter
 * or constructor, so they are written only from outside the class, and the getters return them
 * unchanged.
 */
package com.app.rudrapayment.model;

/**
 * Micro-ATM statement row.
 */
public class ReportMatmTxnModel {
    private String mobile;
    private String mytxnid;
    private String payid;
    private String matmtype;
    private String bank;
    private String authcode;
    private String status;
    private String createdAt;
    private String amount;
    private String balance;
    private String remark;

    public String getMobile() {
        return mobile;
    }

    public String getMytxnid() {
        return mytxnid;
    }

    public String getPayid() {
        return payid;
    }

    public String getMatmtype() {
        return matmtype;
    }

    public String getBank() {
        return bank;
    }

    public String getAuthcode() {
        return authcode;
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

    public String getBalance() {
        return balance;
    }

    public String getRemark() {
        return remark;
    }
}
