/*
 * Holds the account details of a bank a fund request can be paid into, and appears inside
 * FundRequestReportModel as fundbank; nothing here assigns the fields.
 */
package com.app.rudrapayment.model;

/**
 * Company bank account a fund request is paid into.
 */
public class FundBankModel {
    private String id;
    private String name;
    private String account;
    private String ifsc;
    private String branch;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getBranch() {
        return branch;
    }
}
