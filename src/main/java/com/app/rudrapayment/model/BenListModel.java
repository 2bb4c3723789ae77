/*
 * Holds one remitter's mobile and name with its beneficiaries, each a nested Beneficiary carrying
 * id, name, account number, IFSC and bank name. Nothing here assigns a field, so getters return
 * null until filled from outside, and getBeneficiaries returns the stored list itself rather than
 * a copy.
 */
package com.app.rudrapayment.model;

import java.util.List;

/**
 * A payout remitter (mobile, name) with the beneficiaries registered under it.
 */
public class BenListModel {
    private String mobile;
    private String name;
    private List<Beneficiary> beneficiaries;

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public List<Beneficiary> getBeneficiaries() {
        return beneficiaries;
    }

    /** A bank account money can be sent to. */
    public static class Beneficiary {
        private String id;
        private String name;
        private String account;
        private String ifsc;
        private String bankName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAccount() {
            return account;
        }

        public String getIfsc() {
            return ifsc;
        }

        public String getBankName() {
            return bankName;
        }
    }
}
