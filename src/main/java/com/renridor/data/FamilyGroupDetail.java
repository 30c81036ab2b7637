/*
 * Gson-mapped snapshot of a family group as seen by one member: leader name, group id, member and
 * pending join counts, points with their expiry, a QR code URI, and flags for leadership, workshop
 * and kids. Each field is read and written through plain getters and setters with no checks. The
 * one derived value is getFormattedPoint, which turns the integer point balance into display text.
 */
package com.renridor.data;

import com.renridor.utils.LayoutUtils;
import com.google.gson.annotations.SerializedName;

public class FamilyGroupDetail {
    /**
     * leaderName
     * memberCount
     * id
     */

    @SerializedName("leaderName")
    private String leaderName;
    @SerializedName("id")
    private String id;
    @SerializedName("memberCount")
    private int memberCount;
    @SerializedName("isLeader")
    private boolean isLeader;
    @SerializedName("hasWorkshop")
    private boolean hasWorkshop;
    @SerializedName("joinRequestCount")
    private int joinRequestCount;
    @SerializedName("qrcodeURI")
    private String qrcodeURI;
    @SerializedName("point")
    private int point;
    @SerializedName("pointExpiryDate")
    private String pointExpiryDate;
    private boolean haveKid;
    private boolean isKid;

    public void setJoinRequestCount(int joinRequestCount) {
        this.joinRequestCount = joinRequestCount;
    }

    public int getJoinRequestCount() {
        return joinRequestCount;
    }

    public void setQrcodeURI(String qrcodeURI) {
        this.qrcodeURI = qrcodeURI;
    }

    public String getQrcodeURI() {
        return qrcodeURI;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setIsLeader(boolean isLeader) {
        this.isLeader = isLeader;
    }

    /**
     * Bean-style getter for the boolean field isLeader, hence the doubled "is" in its name.
     */
    public boolean isIsLeader() {
        return isLeader;
    }

    public void setHasWorkshop(boolean hasWorkshop) {
        this.hasWorkshop = hasWorkshop;
    }

    public boolean isHasWorkshop() {
        return hasWorkshop;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getPoint() {
        return point;
    }

    /**
     * Converts point to its plain decimal string first, so 1234567 is passed on as "1234567" and a
     * negative balance as "-5"; where the separators go is left to LayoutUtils.
     */
    public String getFormattedPoint() {
        return LayoutUtils.addThousandSeparatorToString(String.valueOf(point));
    }

    public boolean isHaveKid() {
        return haveKid;
    }

    public void setHaveKid(boolean haveKid) {
        this.haveKid = haveKid;
    }

    public boolean isKid() {
        return isKid;
    }

    public void setKid(boolean isKid) {
        this.isKid = isKid;
    }

    public String getPointExpiryDate() {
        return pointExpiryDate;
    }

    public void setPointExpiryDate(String pointExpiryDate) {
        this.pointExpiryDate = pointExpiryDate;
    }
}
