package com.app.rudrapayment.model;

/**
 * Result of a bill payment.
 */
public class BBPSTxnModel extends TxnResultModel {
}
