/*
 * Serializable row of a story ranking. It has ids tying the entry to an author, a story and a
 * user, and three amounts: subscribeGold, subscribeVoucher and rewardGold. It also has a total, an
 * integer rank, and user display fields (level, levelName, nickName, facePic, focusStatus). total
 * is stored as given, not computed from the three amounts. Fields are declared partly at the top
 * and partly at the bottom of the class, and both groups are ordinary instance fields.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class StoryRankEntity implements Serializable {
   private Long id;
   private Long authorId;
   private Long storyId;
   private Long userId;
   private Long subscribeGold;
   private Long subscribeVoucher;
   private Long rewardGold;
   /**
    * total is independent of the other amounts. Setting subscribeGold 10, subscribeVoucher 5 and
    * rewardGold 3 still leaves total null unless setTotal is called, for example with 18.
    */
   private Long total;
   /**
    * rank, like the other Integer fields, is boxed. It is null until set, and unboxing it to int
    * in that state throws NullPointerException.
    */
   private Integer rank;

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Long getId() {
        return id;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public Long getStoryId() {
        return storyId;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getSubscribeGold() {
        return subscribeGold;
    }

    public Long getSubscribeVoucher() {
        return subscribeVoucher;
    }

    public Long getRewardGold() {
        return rewardGold;
    }

    public Long getTotal() {
        return total;
    }

    public Integer getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFacePic() {
        return facePic;
    }

    public Integer getFocusStatus() {
        return focusStatus;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }

    public void setStoryId(Long storyId) {
        this.storyId = storyId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setSubscribeGold(Long subscribeGold) {
        this.subscribeGold = subscribeGold;
    }

    public void setSubscribeVoucher(Long subscribeVoucher) {
        this.subscribeVoucher = subscribeVoucher;
    }

    public void setRewardGold(Long rewardGold) {
        this.rewardGold = rewardGold;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setFacePic(String facePic) {
        this.facePic = facePic;
    }

    public void setFocusStatus(Integer focusStatus) {
        this.focusStatus = focusStatus;
    }

    /**
     * These fields are declared after the methods that read them. Java resolves fields across the
     * whole class body, so the getters and setters above work normally.
     */
    private Integer level;
   private String  levelName;
   private String  nickName;
   private String  facePic;
   private Integer focusStatus;
}
