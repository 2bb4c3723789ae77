/*
 * Holds one fund request with its id, reference number, payment mode, status, creation time,
 * amount and remark, plus the nested FundBankModel it was paid into. Every value stays text,
 * amount included, and fundbank is null until a bank object is filled in from outside.
 */
package com.app.rudrapayment.model;

/**
 * Load wallet request row; fundbank is the bank the money was sent to.
 */
public class FundRequestReportModel {
    private String id;
    private String refNo;
    private String paymode;
    private String status;
    private String createdAt;
    private String amount;
    private String remark;
    private FundBankModel fundbank;

    public String getId() {
        return id;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getPaymode() {
        return paymode;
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

    public String getRemark() {
        return remark;
    }

    public FundBankModel getFundbank() {
        return fundbank;
    }
}
