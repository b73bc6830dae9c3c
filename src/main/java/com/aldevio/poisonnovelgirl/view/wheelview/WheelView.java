/*
 * Draws a scrolling column of strings and tracks the scroll as one integer, totalScrollY, which
 * touch moves, the fling task and settle all write. Touch events feed both a GestureDetector and
 * the view's own drag handling. A fling schedules InertiaTimerTask on a single daemon thread. The
 * handler turns MSG_INVALIDATE into a redraw and MSG_FLING_END into settle, so both run on the
 * main thread. settle snaps to a whole row and clamps, then compares the selected index with the
 * last one reported.
 */
package com.aldevio.poisonnovelgirl.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Wheel picker of text items. The row between the two divider lines is the selected one. Drag to
 * scroll, fling to let it run on (InertiaTimerTask); when it stops it settles on the nearest row,
 * and a change of the selected row is reported to the OnItemSelectedListener.
 * <p>
 * totalScrollY is the scroll distance from the row of initPosition, down the list positive: the
 * selected row is initPosition + totalScrollY / itemHeightOuter, rounded. Without loop the wheel
 * stops at the first and last items; with loop it runs round.
 */
public class WheelView extends View {

    /**
     * Reports a new selected row once the wheel has come to rest.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index, String item);
    }

    // InertiaTimerTask发给handler的消息：重画，惯性滚动结束
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_FLING_END = 2000;

    // 可见的行数
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Bound to the main looper, not the creating thread's, so messages from the fling thread reach
     * invalidate and settle on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_FLING_END:
                    settle();
                    break;
            }
        }
    };

    List<String> items = new ArrayList<>();
    /**
     * In pixels, and negative when scrolled above initPosition. In loop mode it is never wrapped;
     * only the index derived from it is.
     */
    int totalScrollY = 0;
    int initPosition = 0;
    boolean isLoop = false;
    float itemHeightOuter;

    private OnItemSelectedListener mListener;
    /**
     * The last index reported or set by setItems. settle reports only when the new index differs,
     * so setItems itself never fires the listener.
     */
    private int mSelectedIndex = 0;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCenterTextColor = 0xFF333333;
    private int mOuterTextColor = 0xFFAAAAAA;
    private float mLineSpacingMultiplier = 2.0f;
    private int mTextXOffset = 0;
    private String mLabel;

    // 惯性滚动的计时线程，不阻止进程退出
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "WheelView-fling");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Only one fling runs at a time: a new fling, a touch-down, setItems and settle each cancel
     * the previous future first.
     */
    private ScheduledFuture<?> mFuture;
    private final GestureDetector mGestureDetector;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mDividerPaint.setColor(0xFFDDDDDD);
        mDividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // Must run before the first measure, since onMeasure, onDraw and the index math all use
        // itemHeightOuter.
        computeItemHeight();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelFuture();
                // Starts at once and repeats 5 ms after each run ends; velocityY is the detector's
                // fling speed in pixels per second.
                mFuture = mExecutor.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY),
                        0, 5, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    /**
     * Shows the items with the one at initIndex selected.
     */
    public void setItems(List<String> items, int initIndex) {
        cancelFuture();
        this.items = items;
        this.initPosition = initIndex;
        // A zero scroll puts the row of the new initIndex between the dividers.
        this.totalScrollY = 0;
        this.mSelectedIndex = initIndex;
        requestLayout();
        invalidate();
    }

    public String getSelectedItem() {
        return items.get(getSelectedIndex());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * Stops a running fling.
     */
    public void cancelFuture() {
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        computeItemHeight();
        requestLayout();
    }

    /**
     * Row height as a multiple of the text size.
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        mLineSpacingMultiplier = lineSpacingMultiplier;
        computeItemHeight();
        requestLayout();
    }

    public void setDividerColor(int dividerColor) {
        mDividerPaint.setColor(dividerColor);
        invalidate();
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
        invalidate();
    }

    /**
     * Moves the text sideways by the given pixels.
     */
    public void setTextXOffset(int textXOffset) {
        mTextXOffset = textXOffset;
        invalidate();
    }

    /**
     * A label drawn once, after the text of the selected row.
     */
    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    private void computeItemHeight() {
        itemHeightOuter = mTextPaint.getTextSize() * mLineSpacingMultiplier;
    }

    private int getSelectedIndex() {
        // For example, initPosition 3, rows 40 px high and totalScrollY -90 give -2.25, which
        // rounds to -2, so the index is 1. Without loop the result is clamped to 0..size-1; with
        // loop it wraps.
        int index = initPosition + Math.round(totalScrollY / itemHeightOuter);
        if (isLoop) {
            return floorMod(index, items.size());
        }
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    private static int floorMod(int index, int size) {
        // Java's % keeps the sign of the dividend, so -1 % 5 is -1; adding size turns it into 4.
        int mod = index % size;
        return mod < 0 ? mod + size : mod;
    }

    /**
     * Without loop, keeps the scroll between the first and the last item.
     */
    private void clampScroll() {
        if (!isLoop) {
            // For example, initPosition 2, 6 items and 40 px rows keep the scroll between -80 (the
            // first item) and 120 (the last item).
            int top = (int) (-initPosition * itemHeightOuter);
            int bottom = (int) ((items.size() - 1 - initPosition) * itemHeightOuter);
            totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
        }
    }

    /**
     * Comes to rest on the nearest row and reports it if it changed.
     */
    private void settle() {
        cancelFuture();
        // An empty list has no row to snap to, and the index math below needs at least one item.
        if (items.isEmpty()) {
            return;
        }
        // Rounds to the nearest whole row before clamping: with 40 px rows, a scroll of 55 is
        // 1.375 rows, which rounds to 1, so 40.
        totalScrollY = (int) (Math.round(totalScrollY / itemHeightOuter) * itemHeightOuter);
        clampScroll();
        invalidate();
        int index = getSelectedIndex();
        // Compared with the last reported index, so scrolling away and back to the same row
        // reports nothing.
        if (index != mSelectedIndex) {
            mSelectedIndex = index;
            if (mListener != null) {
                mListener.onItemSelected(index, items.get(index));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (String item : items) {
            maxTextWidth = Math.max(maxTextWidth, mTextPaint.measureText(item));
        }
        int width = (int) maxTextWidth + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeightOuter * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float dividerTop = centerY - itemHeightOuter / 2;
        float dividerBottom = centerY + itemHeightOuter / 2;
        canvas.drawLine(0, dividerTop, getWidth(), dividerTop, mDividerPaint);
        canvas.drawLine(0, dividerBottom, getWidth(), dividerBottom, mDividerPaint);
        if (items.isEmpty()) {
            return;
        }

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // 滚过的整行数和不足一行的部分
        int rows = (int) Math.floor(totalScrollY / itemHeightOuter);
        float rest = totalScrollY - rows * itemHeightOuter;
        // Draws one row beyond the visible five on each side (k from -3 to 3), so rows sliding in
        // are already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = initPosition + rows + k;
            if (isLoop) {
                index = floorMod(index, items.size());
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            // Row k sits k rows below the centre, moved up by the part-row scrolled. It is
            // coloured as selected while its centre is within half a row of the middle.
            float rowCenter = centerY + k * itemHeightOuter - rest;
            boolean center = Math.abs(rowCenter - centerY) < itemHeightOuter / 2;
            mTextPaint.setColor(center ? mCenterTextColor : mOuterTextColor);
            String text = items.get(index);
            float textWidth = mTextPaint.measureText(text);
            float x = (getWidth() - textWidth) / 2 + mTextXOffset;
            // ascent is negative, so this moves the baseline down by half the glyph height about
            // the row centre, which centres the text vertically.
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, x, baseline, mTextPaint);
            if (center && mLabel != null) {
                canvas.drawText(mLabel, x + textWidth, baseline, mTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first. A fling it reports on ACTION_UP skips the settle
        // below, because settling then waits for MSG_FLING_END.
        boolean flung = mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                mLastY = event.getRawY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while the wheel is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is the finger's upward travel, and moving up scrolls down the list. mLastY
                // moves by the same integer, so the fraction lost in the cast carries into the
                // next move.
                int dy = (int) (mLastY - event.getRawY());
                mLastY -= dy;
                totalScrollY += dy;
                clampScroll();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flung) {
                    settle();
                }
                break;
        }
        return true;
    }
}
