/*
 * Two no-argument hooks, darken and brighten, for dimming and restoring a background.
 */
package com.aldevio.poisonnovelgirl.callback;

/**
 * 变暗和变亮<br>
 *
 */
public interface IBackGround {

    void darken();
    void brighten();
}
