/*
 * Carries the four values handed to the AEPS SDK at launch; no code here assigns them, so each
 * getter returns null until the fields are filled from outside.
 */
package com.app.rudrapayment.model;

/**
 * Launch values for the AEPS SDK.
 */
public class AepsInitiate {
    private String mobileNo;
    private String appId;
    private String appSecret;
    private String clientRefId;

    public String getMobileNo() {
        return mobileNo;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getClientRefId() {
        return clientRefId;
    }
}
