/*
 * Holds one bill payment as listed in the statement: mobile, transaction id, option1, option3,
 * option4, product, amount, status, time, description, and provider id and name. The option fields
 * are numbered 1, 3 and 4, with no option2. All twelve are strings that no code here assigns, so a
 * getter returns null for any value not filled in.
 */
package com.app.rudrapayment.model;

/**
 * Bill payment statement row.
 */
public class ReportBBPSModel {
    private String mobile;
    private String txnid;
    private String option1;
    private String option3;
    private String option4;
    private String product;
    private String amount;
    private String status;
    private String createdAt;
    private String description;
    private String providerId;
    private String providername;

    public String getMobile() {
        return mobile;
    }

    public String getTxnid() {
        return txnid;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getProduct() {
        return product;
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

    public String getDescription() {
        return description;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProvidername() {
        return providername;
    }
}
