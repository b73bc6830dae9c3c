/*
 * Event carrying one isEdit flag, set through its only constructor.
 */
package com.aldevio.poisonnovelgirl.observer;

/**
 * 会话界面是否需要对EditView进行编辑，false为不进行编辑
 * */
public class EventRefreshEdit {

    public boolean isEdit;

    public EventRefreshEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
