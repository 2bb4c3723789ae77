/*
 * Holds one service with its name, slug, icon address, active text and remark. subService holds
 * further ServiceModel entries, so services form a tree of any depth, and a leaf's list is empty
 * or null. isActive is text rather than a boolean, so checking it means comparing strings.
 */
package com.app.rudrapayment.model;

import java.util.List;

/**
 * Service category or sub-service; isActive is the text "active" when usable.
 */
public class ServiceModel {
    private String serviceName;
    private String serviceSlug;
    private String iconUrl;
    private String isActive;
    private String serviceRemark;
    private List<ServiceModel> subService;

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceSlug() {
        return serviceSlug;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getServiceRemark() {
        return serviceRemark;
    }

    public List<ServiceModel> getSubService() {
        return subService;
    }
}
