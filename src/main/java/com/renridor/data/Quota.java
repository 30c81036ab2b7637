/*
 * Plain Gson model of a quota with an id, a name, a quota amount and two reserve limits, each
 * filled from the JSON key named in its @SerializedName.
 */
package com.renridor.data;

import com.google.gson.annotations.SerializedName;

public class Quota {

    @SerializedName("maxReserve")
    private int maxReserve;

    @SerializedName("quotaAmt")
    private int quotaAmt;

    @SerializedName("name")
    private String name;

    @SerializedName("quotaId")
    private int quotaId;

    /**
     * The field, its accessors and its JSON key are all spelled origrinalMaxReserve, so the JSON
     * must use that exact spelling for the value to be read.
     */
    @SerializedName("origrinalMaxReserve")
    private int origrinalMaxReserve;

    public void setMaxReserve(int maxReserve) {
        this.maxReserve = maxReserve;
    }

    public int getMaxReserve() {
        return maxReserve;
    }

    public void setQuotaAmt(int quotaAmt) {
        this.quotaAmt = quotaAmt;
    }

    public int getQuotaAmt() {
        return quotaAmt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setQuotaId(int quotaId) {
        this.quotaId = quotaId;
    }

    public int getQuotaId() {
        return quotaId;
    }

    public void setOrigrinalMaxReserve(int origrinalMaxReserve) {
        this.origrinalMaxReserve = origrinalMaxReserve;
    }

    public int getOrigrinalMaxReserve() {
        return origrinalMaxReserve;
    }

    @Override
    public String toString() {
        return
                "Quota{" +
                        "maxReserve = '" + maxReserve + '\'' +
                        ",quotaAmt = '" + quotaAmt + '\'' +
                        ",name = '" + name + '\'' +
                        ",quotaId = '" + quotaId + '\'' +
                        ",origrinalMaxReserve = '" + origrinalMaxReserve + '\'' +
                        "}";
    }
}
