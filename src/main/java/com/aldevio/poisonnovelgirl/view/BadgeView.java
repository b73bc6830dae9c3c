/*
 * A TextView styled as a badge: white centred text, small padding, FrameLayout params pinned to
 * the top end, and visibility tied to whether it has text. setTargetView moves it into a
 * FrameLayout that holds the target, so the badge overlaps the target's corner. setBackground
 * gives it a rounded coloured shape.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.util.AndroidUtils;

/**
 * Small count badge drawn over the top right corner of a target view. The badge hides itself
 * while its text is empty.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // The sides get 5 dp and the top and bottom 1 dp, converted to pixels for this screen.
        int paddingLR = AndroidUtils.dp2px(context, 5), paddingTB = AndroidUtils.dp2px(context, 1);
        setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        // These params only take effect once the badge sits in a FrameLayout, which setTargetView
        // ensures.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        setLayoutParams(lp);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Runs for every setText overload, so setting "" or null hides the badge and any other
        // text shows it again.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Round rect background with the given corner radius in dp.
     */
    public void setBackground(int radiusDp, int color) {
        float radius = AndroidUtils.dp2px(getContext(), radiusDp);
        // RoundRectShape takes an x and a y radius for each of the four corners, hence eight equal
        // values.
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(color);
        setBackgroundDrawable(drawable);
    }

    /**
     * Puts the badge over the target. A target whose parent is not a FrameLayout is wrapped in
     * one that takes over the target's place and layout params; a target already wrapped (a
     * second badge on the same view) only gets the new badge added.
     */
    public void setTargetView(View target) {
        // A view can have only one parent, so the badge leaves its old place before it is added
        // anywhere.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // With no target, or a target not inside a ViewGroup, the badge stays detached and is
        // therefore not shown.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // The container takes the target's index and layout params, so the parent lays it out
        // where the target was. The target inside is sized to its content.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(this);
    }
}
