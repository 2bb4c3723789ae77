package com.app.rudrapayment.model;

import java.util.List;

/**
 * Affiliate product row; type CC (card) or SA (savings account) picks the fee fields.
 */
public class AFProduct {
    private String id;
    private String name;
    private String image;
    private String type;
    private String earning;
    private String openingCharge;
    private String annualFee;
    private String approvalRate;
    private String minAccountBal;
    private String creationTime;
    private String dataInfoType;
    private List<GoalBenefitsItem> benefits;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getEarning() {
        return earning;
    }

    public String getOpeningCharge() {
        return openingCharge;
    }

    public String getAnnualFee() {
        return annualFee;
    }

    public String getApprovalRate() {
        return approvalRate;
    }

    public String getMinAccountBal() {
        return minAccountBal;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public String getDataInfoType() {
        return dataInfoType;
    }

    public List<GoalBenefitsItem> getBenefits() {
        return benefits;
    }
}
