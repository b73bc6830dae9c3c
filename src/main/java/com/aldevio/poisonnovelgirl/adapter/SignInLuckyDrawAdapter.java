/*
 * Supplies SignInCalendarView with a fixed set of six cards. Each card is a fresh inflate of the
 * same layout, with no data behind it.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.view.SignInCalendarView;

/**
 * The six face-down cards of the lucky draw. Each card starts showing its back (mImgSee); the
 * draw screen turns the cards over and fills in the amounts itself.
 */
public class SignInLuckyDrawAdapter implements SignInCalendarView.ASignInAdapter {
    /**
     * getCount returns this, so the view always lays out six cards.
     */
    private static final int CARD_COUNT = 6;
    private LayoutInflater inflater;

    public SignInLuckyDrawAdapter(Activity context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return CARD_COUNT;
    }

    /**
     * The cards carry no data before the draw.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public View getView(int position, SignInCalendarView parent) {
        // Each call inflates a new view. attachToRoot false leaves adding it to the parent to
        // SignInCalendarView.
        return inflater.inflate(R.layout.item_sign_in_lucky_draw, parent, false);
    }
}
