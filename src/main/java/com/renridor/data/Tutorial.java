package com.renridor.data;

/**
 * Gson model of one tutorial page: an image and its caption.
 */
public class Tutorial {

    /**
     * Keys are "img" and "description"; a missing one leaves its field null.
     */
    private String img;
    private String description;

    public String getImg() {
        return img;
    }

    public String getDescription() {
        return description;
    }
}
