/*
 * Holds a fetched bill's customer, bill number, due date and amount as text; BbpsProviderList
 * shows all four and sends the amount string unchanged when the bill is paid.
 */
package com.app.rudrapayment.model;

/**
 * Bill fetched from a biller.
 */
public class BBPSFetchedBill {
    private String customerName;
    private String billNumber;
    private String dueDate;
    private String amount;

    public String getCustomerName() {
        return customerName;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getAmount() {
        return amount;
    }
}
