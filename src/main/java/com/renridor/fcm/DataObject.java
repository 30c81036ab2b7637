/*
 * Holds a parsed push payload: the redirect code that CEHLFirebaseMessagingService maps to a
 * screen, the notice text it shows, and a table reservation id.
 */
package com.renridor.fcm;

import com.google.gson.annotations.SerializedName;

public class DataObject {
    public static final int TO_CLUB_MEMBERS = 1;
    public static final int TO_CLUB_CARD = 2;
    public static final int TO_POINT_RECORD = 3;
    public static final int TO_MY_RESERVATION = 4;
    public static final int TO_TABLE_RESERVATION = 5;
    private int redirectType;
    /**
     * The payload key is capitalized as "Notice", while the other fields are matched by their own
     * names.
     */
    @SerializedName("Notice")
    private String notice;
    /**
     * Only read for TO_TABLE_RESERVATION, where it becomes the "tableRevId" extra.
     */
    private int tableRevId;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(int redirectType) {
        this.redirectType = redirectType;
    }

    public int getTableRevId() {
        return tableRevId;
    }

    public void setTableRevId(int tableRevId) {
        this.tableRevId = tableRevId;
    }
}
