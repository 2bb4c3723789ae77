/*
 * Holds the transaction id, reference number, status, amount and description shared by recharge,
 * bill and payout results, which extend it without adding fields; BbpsProviderList copies these
 * into its receipt.
 */
package com.app.rudrapayment.model;

/**
 * Result of a payment: recharge, bill payment or payout transfer.
 */
public class TxnResultModel {
    private String txnid;
    private String refno;
    private String status;
    private String amount;
    private String description;

    public String getTxnid() {
        return txnid;
    }

    public String getRefno() {
        return refno;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
