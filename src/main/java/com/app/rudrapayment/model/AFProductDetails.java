/*
 * Holds one affiliate product as read-only data: id, name, data type text, link and share text,
 * plus eight lists that all use the same GoalBenefitsItem entry type. Nothing in the class assigns
 * a field, so every getter returns null until the field is written from outside. Each list getter
 * returns the stored list itself, so changes made through it reach this object.
 */
package com.app.rudrapayment.model;

import java.util.List;

/**
 * Affiliate product details: share text, link and attribute and media lists.
 */
public class AFProductDetails {
    private String id;
    private String name;
    private String dataInfoType;
    private String link;
    private String shareContent;
    /**
     * Any of these lists can be given a title and prefix through AFProductDetailsAttributes, which
     * takes the same entry type.
     */
    private List<GoalBenefitsItem> benefits;
    private List<GoalBenefitsItem> goals;
    private List<GoalBenefitsItem> audiences;
    private List<GoalBenefitsItem> instructions;
    private List<GoalBenefitsItem> terms;
    private List<GoalBenefitsItem> images;
    private List<GoalBenefitsItem> videos;
    private List<GoalBenefitsItem> banners;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDataInfoType() {
        return dataInfoType;
    }

    public String getLink() {
        return link;
    }

    public String getShareContent() {
        return shareContent;
    }

    public List<GoalBenefitsItem> getBenefits() {
        return benefits;
    }

    public List<GoalBenefitsItem> getGoals() {
        return goals;
    }

    public List<GoalBenefitsItem> getAudiences() {
        return audiences;
    }

    public List<GoalBenefitsItem> getInstructions() {
        return instructions;
    }

    public List<GoalBenefitsItem> getTerms() {
        return terms;
    }

    public List<GoalBenefitsItem> getImages() {
        return images;
    }

    public List<GoalBenefitsItem> getVideos() {
        return videos;
    }

    public List<GoalBenefitsItem> getBanners() {
        return banners;
    }
}
