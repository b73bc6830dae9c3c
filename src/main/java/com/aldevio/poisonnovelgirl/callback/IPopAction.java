/*
 * Menu actions; finishActivity is the only one that returns a boolean, and the other eight are
 * void.
 */
package com.aldevio.poisonnovelgirl.callback;

/**
 * 缓存界面的右上角<br>
 *
 */
public interface IPopAction {

    void notifyAuto();

    void initLeft();

    void initDownLoad();

    boolean finishActivity();

    void initReward();

    void initComment();

    void initNovelDetails();

    void shareNovel();

    void initTopChild();
}
