/*
 * Holds one main or commission wallet entry as fifteen strings: number, transaction id, udf6,
 * option2, option3, reference number, product, transType, provider id, status, time, amount,
 * balance, profit and description. Amount, balance and profit are text, so any sum or comparison
 * needs parsing wherever a row is used. No code here assigns a field, so each getter returns null
 * until it is written from outside.
 */
package com.app.rudrapayment.model;

/**
 * Main or commission wallet statement row.
 */
public class ReportMainWalletTxnModel {
    private String number;
    private String txnid;
    private String udf6;
    private String option2;
    private String option3;
    private String refno;
    private String product;
    private String transType;
    private String providerId;
    private String status;
    private String createdAt;
    private String amount;
    private String balance;
    private String profit;
    private String description;

    public String getNumber() {
        return number;
    }

    public String getTxnid() {
        return txnid;
    }

    public String getUdf6() {
        return udf6;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getRefno() {
        return refno;
    }

    public String getProduct() {
        return product;
    }

    public String getTransType() {
        return transType;
    }

    public String getProviderId() {
        return providerId;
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

    public String getProfit() {
        return profit;
    }

    public String getDescription() {
        return description;
    }
}
