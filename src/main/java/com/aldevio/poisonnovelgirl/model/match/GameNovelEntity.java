/*
 * Describes one contest novel: its cover, author, two intro texts, type, tag and status flags. All
 * of these are read-only.
 */
package com.aldevio.poisonnovelgirl.model.match;

/**
 * 参赛作品
 */
public class GameNovelEntity {
    private long id;
    private String name;
    private String cover;
    private String author;
    private String introduce;
    private String recommendIntroduce;
    private String type;
    private String tag;
    /**
     * fireValue is a String here, unlike the Long in a post's linked novel, so parse it before
     * doing any arithmetic.
     */
    private String fireValue;
    /**
     * isDown and isPay are int flags, not booleans, so compare them against explicit values.
     */
    private int isDown;
    private int isPay;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getAuthor() {
        return author;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getRecommendIntroduce() {
        return recommendIntroduce;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public String getFireValue() {
        return fireValue;
    }

    public int getIsDown() {
        return isDown;
    }

    public int getIsPay() {
        return isPay;
    }
}
