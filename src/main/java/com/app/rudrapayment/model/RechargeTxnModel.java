package com.app.rudrapayment.model;

/**
 * Result of a recharge.
 */
public class RechargeTxnModel extends TxnResultModel {
}
