/*
 * Plain model of a workshop campaign: a link, an end date, an image, a pass count and an English
 * title, each with a getter and a setter.
 */
package com.renridor.data;

import com.google.gson.annotations.SerializedName;

public class WorkshopCampaign {

    private String campaignLink;
    private String endDate;
    private String image;
    private int passCount;

    /**
     * This is the only renamed field. It is read from title_en, while the other fields use their
     * own names as keys under default Gson settings.
     */
    @SerializedName("title_en")
    private String englishTitle;

    public String getCampaignLink() {
        return campaignLink;
    }

    public void setCampaignLink(String campaignLink) {
        this.campaignLink = campaignLink;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPassCount() {
        return passCount;
    }

    public void setPassCount(int passCount) {
        this.passCount = passCount;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public void setEnglishTitle(String englishTitle) {
        this.englishTitle = englishTitle;
    }
}
