package com.renridor.data;

/**
 * Gson model of a member offer of a shop.
 */
public class ShopPrivilege {

    /**
     * Filled by Gson from keys named like the fields; a missing key leaves null.
     */
    private String image;
    private String title;
    private String description;
    /**
     * Null when the offer is not tied to one shop.
     */
    private Shop relatedShop;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Shop getRelatedShop() {
        return relatedShop;
    }
}
