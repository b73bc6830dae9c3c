/*
 * Carries two description strings and an int recommendVote, with getters and setters and no logic.
 * The class is not Serializable.
 */
package com.aldevio.poisonnovelgirl.model;

public class RProductsEntity {
    private String giftDescn;
    private String productDescn;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int recommendVote;
    public int getRecommendVote() {
        return recommendVote;
    }

    public void setRecommendVote(int recommendVote) {
        this.recommendVote = recommendVote;
    }



    public String getProductDescn() {
        return productDescn;
    }

    public void setProductDescn(String productDescn) {
        this.productDescn = productDescn;
    }

    public String getGiftDescn() {
        return giftDescn;
    }

    public void setGiftDescn(String giftDescn) {
        this.giftDescn = giftDescn;
    }
}
