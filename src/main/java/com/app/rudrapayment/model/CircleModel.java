/*
 * Holds a circle's id and name, neither set by any code in the class.
 */
package com.app.rudrapayment.model;

/**
 * Telecom circle.
 */
public class CircleModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
