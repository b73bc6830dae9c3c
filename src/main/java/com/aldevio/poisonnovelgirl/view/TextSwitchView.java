/*
 * Rolls a one-line notice through a list of texts. setResources stores the texts and shows the
 * first one. The roll runnable, posted on a main-looper handler, calls next and posts itself again
 * every stillTime milliseconds. setTextStillTime starts that loop. Leaving the window stops it,
 * and coming back starts it again if a still time was ever set. On each change the new line slides
 * up from below while the old one slides up and out, both over 300 ms.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.aldevio.poisonnovelgirl.R;

/**
 * One-line notice board that rolls through the texts given to setResources, each shown for the
 * time given to setTextStillTime and scrolled up out of sight for the next one.
 */
public class TextSwitchView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private String[] resources;
    /**
     * Starts at -1 so that the first call to next lands on index 0.
     */
    private int index = -1;
    private long stillTime;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable roll = new Runnable() {
        @Override
        public void run() {
            next();
            // Posting again after each switch keeps one roll pending. Every other post is preceded
            // by removeCallbacks, so a second loop never starts alongside it.
            handler.postDelayed(this, stillTime);
        }
    };

    public TextSwitchView(Context context) {
        this(context, null);
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory has to be set before any setText, so that TextSwitcher has its two TextViews
        // to swap between.
        setFactory(this);
        // The Y values are fractions of the view's own height. The incoming line starts one height
        // below its resting place and ends at rest.
        setInAnimation(slide(1f, 0f));
        // The outgoing line starts at rest and ends one full height above, out of sight.
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(getResources().getColor(R.color.mThemeTextColor));
        return textView;
    }

    /**
     * Replaces the texts and shows the first one.
     */
    public void setResources(String[] resources) {
        this.resources = resources;
        // Resetting to -1 makes next show resources[0] whatever was shown before. A roll that is
        // already running keeps its schedule.
        index = -1;
        next();
    }

    /**
     * Starts rolling: every still time the next text comes in. A second call changes the pace.
     */
    public void setTextStillTime(long time) {
        stillTime = time;
        handler.removeCallbacks(roll);
        handler.postDelayed(roll, stillTime);
    }

    /**
     * Shows the text after the current one, going back to the first after the last, and returns
     * the index of the text now shown.
     */
    public int next() {
        // With no texts nothing is set and the current index comes back unchanged.
        if (resources == null || resources.length == 0) {
            return index;
        }
        // Example: with three texts and index 2, (2 + 1) % 3 = 0, which wraps back to the first
        // text.
        index = (index + 1) % resources.length;
        setText(resources[index]);
        return index;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A list item scrolled back into sight rolls on.
        if (stillTime > 0) {
            // Removing before posting keeps a resumed view from running two rolls at once.
            handler.removeCallbacks(roll);
            handler.postDelayed(roll, stillTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // No roll runs while the view is detached. stillTime is kept, so attaching again resumes
        // at the same pace.
        handler.removeCallbacks(roll);
    }
}
