package com.app.rudrapayment.model;

import java.util.List;

/**
 * Affiliate department with its categories.
 */
public class AFDepartment {
    private String label;
    private List<CategoryListItem> categoryList;

    public String getLabel() {
        return label;
    }

    public List<CategoryListItem> getCategoryList() {
        return categoryList;
    }
}
