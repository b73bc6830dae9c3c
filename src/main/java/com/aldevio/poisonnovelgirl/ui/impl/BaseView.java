/*
 * Generic view contract whose only requirement is accepting a presenter of type T.
 */
package com.aldevio.poisonnovelgirl.ui.impl;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
