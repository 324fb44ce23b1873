/*
 * Holds a quote's code and image path, both fixed at construction. For example, the first Good
 * Night row has code "1" and path "night/1.png".
 */
package com.blogspot.velrelin.morningquotes.modal;

/**
 * One quote: its code (its number in its list) and its image's path below the server's
 * MorningQuotes/ folder.
 */
public class QuotesDataM {
    private final String imgCode;
    private final String imgURL;

    public QuotesDataM(String imgCode, String imgURL) {
        this.imgCode = imgCode;
        this.imgURL = imgURL;
    }

    public String getImgCode() {
        return imgCode;
    }

    public String getImgURL() {
        return imgURL;
    }
}
