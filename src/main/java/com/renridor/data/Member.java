/*
 * Top-level member payload read by Gson: it nests the member's own details, the family group
 * detail with an inFamilyGroup flag, two tutorial image lists, and text for an alert, a
 * registration remark and a card footnote. Most fields have getters and setters, but ptRegRemark
 * and cardFootnote have getters only, so their values come from deserialization. isActive derives
 * activity from the nested MemberDetail status, and toString renders a debug view.
 */
package com.renridor.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Member {

    public static final String ACTIVE = "active";
    public static final String INACTIVE = "inactive";

    @SerializedName("invoiceMaxDay")
    private int invoiceMaxDay;
    @SerializedName("familyGroupDetail")
    private FamilyGroupDetail familyGroupDetail;
    /**
     * Kept apart from familyGroupDetail; this class does not keep the two in step, so either can
     * be set without the other.
     */
    @SerializedName("inFamilyGroup")
    private boolean inFamilyGroup;
    @SerializedName("howToActivateImg")
    private List<Tutorial> howToActivateImg;
    @SerializedName("howToAddPtsImg")
    private List<Tutorial> howToAddPtsImg;
    @SerializedName("memberDetail")
    private MemberDetail memberDetail;
    @SerializedName("alertMsg")
    private String alertMsg;
    @SerializedName("ptRegRemark")
    private String ptRegRemark;
    @SerializedName("cardFootnote")
    private String cardFootnote;

    public void setInFamilyGroup(boolean inFamilyGroup) {
        this.inFamilyGroup = inFamilyGroup;
    }

    public boolean isInFamilyGroup() {
        return inFamilyGroup;
    }

    public void setInvoiceMaxDay(int invoiceMaxDay) {
        this.invoiceMaxDay = invoiceMaxDay;
    }

    public int getInvoiceMaxDay() {
        return invoiceMaxDay;
    }

    public void setFamilyGroupDetail(FamilyGroupDetail familyGroupDetail) {
        this.familyGroupDetail = familyGroupDetail;
    }

    public FamilyGroupDetail getFamilyGroupDetail() {
        return familyGroupDetail;
    }

    public void setHowToActivateImg(List<Tutorial> howToActivateImg) {
        this.howToActivateImg = howToActivateImg;
    }

    public List<Tutorial> getHowToActivateImg() {
        return howToActivateImg;
    }

    public void setHowToAddPtsImg(List<Tutorial> howToAddPtsImg) {
        this.howToAddPtsImg = howToAddPtsImg;
    }

    public List<Tutorial> getHowToAddPtsImg() {
        return howToAddPtsImg;
    }

    public void setMemberDetail(MemberDetail memberDetail) {
        this.memberDetail = memberDetail;
    }

    public MemberDetail getMemberDetail() {
        return memberDetail;
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    /**
     * False when memberDetail is absent; otherwise a case-sensitive match of the status string
     * against ACTIVE, so "Active" or "inactive" both give false.
     */
    public boolean isActive() {
        if(memberDetail == null)
            return false;
        return memberDetail.getStatus().equals(ACTIVE);
    }

    public String getPtRegRemark() {
        return ptRegRemark;
    }

    public String getCardFootnote() {
        return cardFootnote;
    }

    /**
     * Leaves out ptRegRemark and cardFootnote. Null fields print as null, and familyGroupDetail
     * prints via Object's default toString, since FamilyGroupDetail does not override it.
     */
    @Override
    public String toString() {
        return "{" +
                "inFamilyGroup = '" + inFamilyGroup + '\'' +
                ",invoiceMaxDay = '" + invoiceMaxDay + '\'' +
                ",familyGroupDetail = '" + familyGroupDetail + '\'' +
                ",howToActivateImg = '" + howToActivateImg + '\'' +
                ",howToAddPtsImg = '" + howToAddPtsImg + '\'' +
                ",memberDetail = '" + memberDetail + '\'' +
                ",alertMsg = '" + alertMsg + '\'' +
                "}";
    }
}
