/*
 * Plain holder read by RowView. The constructors fill different fields, and the rest keep Java
 * defaults: null strings, 0 for colorResId and visable, false for rechargeVisible. The 0 in
 * visable is the value of View.VISIBLE.
 */
package com.aldevio.poisonnovelgirl.view.widget;

/**
 * Content of one RowView: icon, label, the text on the right (money), an optional count (num),
 * a label colour value, the action reported on click, the arrow visibility (a View visibility
 * constant) and whether the recharge button shows.
 */
public class RowDescript {
    public int iconResId;
    public String lable;
    public String money;
    public String num;
    public int colorResId;
    public RowActionEnum action;
    public int visable;
    public boolean rechargeVisible;

    public RowDescript(int iconResId, String lable, String money, RowActionEnum action) {
        this.iconResId = iconResId;
        this.lable = lable;
        this.money = money;
        this.action = action;
    }

    public RowDescript(int iconResId, String lable, int colorResId, RowActionEnum action) {
        this.iconResId = iconResId;
        this.lable = lable;
        this.colorResId = colorResId;
        this.action = action;
    }

    public RowDescript(int iconResId, String lable, String money, RowActionEnum action, int visable,
                       boolean rechargeVisible) {
        // Delegates icon, label, money and action, so num and colorResId stay unset here too.
        this(iconResId, lable, money, action);
        this.visable = visable;
        this.rechargeVisible = rechargeVisible;
    }
}
