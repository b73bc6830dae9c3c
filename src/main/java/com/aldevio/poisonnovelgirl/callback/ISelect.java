package com.aldevio.poisonnovelgirl.callback;

/**
 * 账户页面的书架还可以对选项进行编辑<br>
 *
 */
public interface ISelect {
    /**
     *
     *批量选取
     */
    void selectOneItem();
    /**
     *
     * 全部选取
     */
    void selectTwoItem();
}
