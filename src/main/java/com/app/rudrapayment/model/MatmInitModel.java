/*
 * Carries the merchant code, mobile number, app id, app secret and client reference id the
 * micro-ATM SDK is started with; no code here assigns them, so each is null until filled from
 * outside.
 */
package com.app.rudrapayment.model;

/**
 * Launch values for the micro-ATM SDK.
 */
public class MatmInitModel {
    private String merchantCode;
    private String mobileNo;
    private String appId;
    private String appSecret;
    private String clientRefId;

    public String getMerchantCode() {
        return merchantCode;
    }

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
