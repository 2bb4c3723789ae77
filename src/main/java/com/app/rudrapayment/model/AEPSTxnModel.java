package com.app.rudrapayment.model;

/**
 * AEPS statement row.
 */
public class AEPSTxnModel {
    private String mobileNo;
    private String txnId;
    private String rrn;
    private String txnType;
    private String txnAmount;
    private String txnValue;
    private String accountBalance;
    private String status;
    private String txnDateTime;
    private String createdAt;
    private String message;
    private String operatorRefId;

    public String getMobileNo() {
        return mobileNo;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getRrn() {
        return rrn;
    }

    public String getTxnType() {
        return txnType;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public String getTxnValue() {
        return txnValue;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public String getStatus() {
        return status;
    }

    public String getTxnDateTime() {
        return txnDateTime;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getMessage() {
        return message;
    }

    public String getOperatorRefId() {
        return operatorRefId;
    }
}
