/*
 * Holds one payout transfer as listed in the statement, as fifteen strings: number, txnid,
 * apitxnid, refno, product, provider id, option2, option4, status, time, amount, charge, balance,
 * description and remark. Amount and charge are separate values, so any total of the two has to be
 * computed wherever the row is read. Nothing in the class assigns a field, so each getter returns
 * null until it is written from outside.
 */
package com.app.rudrapayment.model;

/**
 * Payout statement row.
 */
public class ReportPayoutTxnModel {
    private String number;
    private String txnid;
    private String apitxnid;
    private String refno;
    private String product;
    private String providerId;
    private String option2;
    private String option4;
    private String status;
    private String createdAt;
    private String amount;
    private String charge;
    private String balance;
    private String description;
    private String remark;

    public String getNumber() {
        return number;
    }

    public String getTxnid() {
        return txnid;
    }

    public String getApitxnid() {
        return apitxnid;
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

    public String getOption2() {
        return option2;
    }

    public String getOption4() {
        return option4;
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

    public String getCharge() {
        return charge;
    }

    public String getBalance() {
        return balance;
    }

    public String getDescription() {
        return description;
    }

    public String getRemark() {
        return remark;
    }
}
