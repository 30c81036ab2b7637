package com.renridor.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a promotion in a getPromotionList reply; same keys as
 * ApiResultClass.PromoHighlightResult.
 */
public class Promotion {

    /**
     * A String, because PromoDetailActivity reads the "promoID" extra as one; a numeric id in the
     * JSON is read as its text.
     */
    @SerializedName("promotionID")
    private String promotionId;

    @SerializedName("image")
    private String imageUrl;

    public String getPromotionId() {
        return promotionId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
