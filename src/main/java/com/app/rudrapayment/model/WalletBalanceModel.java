/*
 * Holds the main, AEPS, reward and commission balances; as strings they must be parsed before any
 * arithmetic, and each is null until filled from outside.
 */
package com.app.rudrapayment.model;

/**
 * The four wallet balances, as decimal strings.
 */
public class WalletBalanceModel {
    private String mainWallet;
    private String aepsBalance;
    private String rewardWallet;
    private String commissionWallet;

    public String getMainWallet() {
        return mainWallet;
    }

    public String getAepsBalance() {
        return aepsBalance;
    }

    public String getRewardWallet() {
        return rewardWallet;
    }

    public String getCommissionWallet() {
        return commissionWallet;
    }
}
