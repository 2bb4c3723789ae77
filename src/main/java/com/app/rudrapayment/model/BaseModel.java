/*
 * Serves both as a server answer and as a label and value row; BbpsProviderList builds its receipt
 * rows with the two-argument constructor, which leaves data null.
 */
package com.app.rudrapayment.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A status and message pair: a server answer, a receipt row (label, value) or a report entry (key, label).
 */
public class BaseModel {
    private String status;
    private String message;
    private String data;

    public BaseModel(String status, String message) {
        this.status = status;
        this.message = message;
    }

    /** Kotlin's default-argument form: bit 4 of mask leaves data at its default, null. */
    public BaseModel(String status, String message, String data, int mask, DefaultConstructorMarker marker) {
        this(status, message);
        // For example mask 4 keeps data null and mask 0 stores the passed value; no other bit of
        // the mask is read.
        if ((mask & 4) == 0) this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
