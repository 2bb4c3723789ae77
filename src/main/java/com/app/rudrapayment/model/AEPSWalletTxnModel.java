package com.app.rudrapayment.model;

/**
 * AEPS wallet statement row.
 */
public class AEPSWalletTxnModel {
    private String mobile;
    private String txnid;
    private String aepstype;
    private String remark;
    private String payid;
    private String refno;
    private String option3;
    private String charge;
    private String profit;
    private String description;
    private String balance;
    private String amount;
    private String status;
    private String createdAt;
    private String updatedAt;
    private String aadhar;

    public String getMobile() {
        return mobile;
    }

    public String getTxnid() {
        return txnid;
    }

    public String getAepstype() {
        return aepstype;
    }

    public String getRemark() {
        return remark;
    }

    public String getPayid() {
        return payid;
    }

    public String getRefno() {
        return refno;
    }

    public String getOption3() {
        return option3;
    }

    public String getCharge() {
        return charge;
    }

    public String getProfit() {
        return profit;
    }

    public String getDescription() {
        return description;
    }

    public String getBalance() {
        return balance;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getAadhar() {
        return aadhar;
    }
}
