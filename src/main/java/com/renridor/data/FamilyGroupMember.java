/*
 * Gson-mapped entry for one person in a family group list, carrying an id, a name and unparsed
 * date strings for joining, leaving, requesting and becoming leader, plus a leaveByLeader flag.
 * Three more booleans, isKid, isRequest and isAddKid, have no @SerializedName and are changed
 * through their setters. All values are stored as given, with no validation or derived fields.
 */
package com.renridor.data;

import com.google.gson.annotations.SerializedName;

public class FamilyGroupMember {
    /**
     * groupMemberId
     * name
     * joinDate
     * leaveByLeader
     * leaveDate
     * requestDate
     */

    @SerializedName("groupMemberId")
    private String groupMemberId;
    @SerializedName("name")
    private String name;
    @SerializedName("joinDate")
    private String joinDate;
    @SerializedName("leaveDate")
    private String leaveDate;
    /**
     * The Java field name differs from the JSON key leaveByLeader; a payload without that key
     * leaves it false.
     */
    @SerializedName("leaveByLeader")
    private boolean isLeaveByLeader = false;
    @SerializedName("requestDate")
    private String requestDate;
    @SerializedName("becomeLeaderDate")
    private String becomeLeaderDate;

    private boolean isKid;

    /**
     * Starts false and changes only through setRequest; with Gson's default naming its JSON key
     * would be the field name itself.
     */
    private boolean isRequest = false;

    public String getBecomeLeaderDate() {
        return becomeLeaderDate;
    }

    public void setBecomeLeaderDate(String becomeLeaderDate) {
        this.becomeLeaderDate = becomeLeaderDate;
    }

    public boolean isRequest() {
        return isRequest;
    }

    /**
     * The parameter is named request but writes isRequest, which isRequest() returns.
     */
    public void setRequest(boolean request) {
        isRequest = request;
    }

    public String getGroupMemberId() {
        return groupMemberId;
    }

    public void setGroupMemberId(String groupMemberId) {
        this.groupMemberId = groupMemberId;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public String getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(String leaveDate) {
        this.leaveDate = leaveDate;
    }

    public boolean isLeaveByLeader() {
        return isLeaveByLeader;
    }

    public void setLeaveByLeader(boolean leaveByLeader) {
        isLeaveByLeader = leaveByLeader;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    private boolean isAddKid = false;

    public boolean isAddKid() {
        return isAddKid;
    }

    public void setAddKid(boolean isAddKid) {
        this.isAddKid = isAddKid;
    }

    public boolean isKid() {
        return isKid;
    }

    public void setKid(boolean isKid) {
        this.isKid = isKid;
    }
}
