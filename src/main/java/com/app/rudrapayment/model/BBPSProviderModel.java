/*
 * Rows are keyed by id and type together, so one biller id can be stored once per category. Both
 * key fields start as empty strings and are marked non-null because Room needs non-null primary
 * key columns; name may be null. BbpsProviderList shows name in its list and sends id as
 * providerId.
 */
package com.app.rudrapayment.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A biller of a bill payment category (type); cached in the providers table per type.
 */
@Entity(tableName = "providers", primaryKeys = {"id", "type"})
public class BBPSProviderModel {
    @NonNull
    private String id = "";
    private String name;
    @NonNull
    private String type = "";

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    public String getType() {
        return type;
    }

    public void setType(@NonNull String type) {
        this.type = type;
    }
}
