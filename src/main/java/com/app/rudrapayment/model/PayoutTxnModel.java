package com.app.rudrapayment.model;

/**
 * Result of a payout transfer.
 */
public class PayoutTxnModel extends TxnResultModel {
}
