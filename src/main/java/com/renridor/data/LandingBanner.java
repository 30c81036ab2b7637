/*
 * Describes one landing banner: an image, an end date, and where a tap should lead, given by
 * redirectType together with a promotion id or a game link, type and config. GameConfig carries
 * titles in two languages plus whether iBeacon scanning applies and the list to scan for. All
 * values are plain fields behind getters and setters with no checks.
 */
package com.renridor.data;

import com.google.gson.annotations.SerializedName;

public class LandingBanner {

    /**
     * Known redirectType values; nothing in this class compares redirectType against them, so any
     * string is stored as given.
     */
    public static final String REDIRECT_TYPE_MINIGAME = "miniGame";
    public static final String REDIRECT_TYPE_PROMOTION = "promotion";
    public static final String REDIRECT_TYPE_MEMBER = "member";

    private String endDate;
    private GameConfig gameConfig;
    private String gameLink;
    private String gameType;
    private String image;
    /**
     * A primitive int, so a banner without a promotion id reads as 0.
     */
    private int promotionId;
    private String redirectType;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public GameConfig getGameConfig() {
        return gameConfig;
    }

    public void setGameConfig(GameConfig gameConfig) {
        this.gameConfig = gameConfig;
    }

    public String getGameLink() {
        return gameLink;
    }

    public void setGameLink(String gameLink) {
        this.gameLink = gameLink;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public String getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(String redirectType) {
        this.redirectType = redirectType;
    }

    /**
     * A non-static inner class, so each GameConfig built in Java needs an enclosing LandingBanner
     * instance.
     */
    public class GameConfig {
        @SerializedName("title")
        private String gameTitle;
        @SerializedName("title_en")
        private String englishTitle;

        private boolean iBeaconScan;
        private String[] iBeaconScanList;

        public boolean isiBeaconScan() {
            return iBeaconScan;
        }

        public void setiBeaconScan(boolean iBeaconScan) {
            this.iBeaconScan = iBeaconScan;
        }

        /**
         * Returns the stored array itself, so changes to its elements show up in this config.
         */
        public String[] getiBeaconScanList() {
            return iBeaconScanList;
        }

        public void setiBeaconScanList(String[] iBeaconScanList) {
            this.iBeaconScanList = iBeaconScanList;
        }

        public String getGameTitle() {
            return gameTitle;
        }

        public void setGameTitle(String gameTitle) {
            this.gameTitle = gameTitle;
        }

        public String getEnglishTitle() {
            return englishTitle;
        }

        public void setEnglishTitle(String englishTitle) {
            this.englishTitle = englishTitle;
        }
    }
}
