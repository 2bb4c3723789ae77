/*
 * Rows are keyed by id alone, so two banks with the same id cannot both be stored; id starts as an
 * empty string because Room needs a non-null primary key, while bankName may be null.
 */
package com.app.rudrapayment.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A bank of the payout bank list; cached in the banks table.
 */
@Entity(tableName = "banks")
public class BankModel {
    @PrimaryKey
    @NonNull
    private String id = "";
    private String bankName;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
