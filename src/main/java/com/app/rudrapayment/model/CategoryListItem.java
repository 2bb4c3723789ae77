/*
 * Holds one category's id, display label and image address; no code here sets them, so they come
 * only from outside the class.
 */
package com.app.rudrapayment.model;

/**
 * Affiliate category of a department.
 */
public class CategoryListItem {
    private String id;
    private String label;
    private String img;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getImg() {
        return img;
    }
}
