/*
 * onMeasure measures the children, then placeChildren breaks them into lines and stores each
 * child's position. onLayout reads those stored positions. Layout therefore assumes a measure pass
 * over the current children; the length guard in onLayout covers children added since.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout of tags: children go left to right and wrap to a new line when the next one, with
 * its side margins, would pass the right edge (inside the padding). A child wider than the whole
 * line gets a line of its own. Children take MarginLayoutParams.
 */
public class TagLayout extends ViewGroup {
    /**
     * Lines laid out; children on later lines are not shown (SingleTagLayout uses 1).
     */
    protected int maxLines = Integer.MAX_VALUE;
    /**
     * Filled by placeChildren during measure. A left of -1 marks a child that gets no room.
     */
    private int[] lefts = new int[0], tops = new int[0];

    public TagLayout(Context context) {
        super(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int paddingLR = getPaddingLeft() + getPaddingRight();
        // With no width limit nothing wraps, and every child sits on one line.
        int[] size = placeChildren(widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - paddingLR);
        // EXACTLY takes the parent's width; otherwise the longest line plus padding, capped by
        // AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : size[0] + paddingLR;
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * The line-breaking rule. Fills the position of every child (left and top inside the padding,
     * margins included; -1 for a child gone or past maxLines) and returns the width of the longest
     * line and the height of all lines shown.
     */
    private int[] placeChildren(int lineWidth) {
        int count = getChildCount();
        lefts = new int[count];
        tops = new int[count];
        int x = 0, y = 0, lineHeight = 0, lines = 1, maxWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            lefts[i] = -1;
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x > 0 means a line never breaks before its first child, so an over-wide child still
            // gets its own line. Example: line width 300 and widths 120, 120, 100: the third would
            // reach 340, so it starts a new line.
            if (x > 0 && x + w > lineWidth) {
                lines++;
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            if (lines > maxLines) {
                // Once past maxLines, x stays 0 and no further break happens, so every remaining
                // child is skipped and keeps -1.
                continue;
            }
            lefts[i] = x + lp.leftMargin;
            tops[i] = y + lp.topMargin;
            x += w;
            lineHeight = Math.max(lineHeight, h);
            maxWidth = Math.max(maxWidth, x);
        }
        // For a cut-off layout, lineHeight is 0 here and y ends at the last line shown, so hidden
        // lines add no height.
        return new int[]{maxWidth, y + lineHeight};
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < lefts.length; i++) {
            View child = getChildAt(i);
            if (lefts[i] < 0) {
                // Zero bounds keep a hidden child from drawing or taking touches.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + lefts[i], top = getPaddingTop() + tops[i];
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
