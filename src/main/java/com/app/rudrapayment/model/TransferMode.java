/*
 * Holds one payment mode's name, filled from outside the class.
 */
package com.app.rudrapayment.model;

/**
 * Payment mode of a fund request.
 */
public class TransferMode {
    private String name;

    public String getName() {
        return name;
    }
}
