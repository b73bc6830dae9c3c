/*
 * Draws one frame of a page turn from two bitmaps and a touch point. The touch moves either with
 * the finger or along a Scroller animation. The call order is: setScreen gives the size,
 * calcCornerXY picks the corner at the start of a gesture, setBitmaps supplies the pages, and
 * doTouchEvent feeds points. computeScroll advances the animation on each frame and sets isTurned
 * at its end. onDraw lays down the next page, clips the current page to the side of the fold away
 * from the corner, and draws the lifted part reflected across the fold.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Page turning of the simulated reading mode. The corner nearest to the touch (calcCornerXY) is
 * folded over towards the finger: the fold line is the perpendicular bisector of corner and
 * finger, the part of the current page beyond it is lifted off and shows the next bitmap below,
 * and the lifted part lies mirrored over the page as its pale back. A corner on the left half
 * turns back to the previous page (DragToRight), one on the right half turns forward.
 * Lifting the finger finishes the turn in an animation that carries the corner across the page.
 */
public class PageWidget extends View {
    /**
     * Length of the finishing animation in milliseconds.
     */
    private static final int DURATION = 300;

    private int mWidth;
    private int mHeight;
    private int mCornerX;
    private int mCornerY;
    private PointF mTouch = new PointF();
    private Bitmap mCurPageBitmap;
    private Bitmap mNextPageBitmap;
    private Scroller mScroller;
    // Set when a turn has run to its end: the next page then fills the view until new bitmaps come.
    private boolean isTurned;
    private Paint mBackPaint = new Paint();

    public PageWidget(Context context) {
        super(context);
        mScroller = new Scroller(context);
        // An alpha of 60 out of 255 lets the grey back show through, with the page's content only
        // faintly visible on it.
        mBackPaint.setAlpha(60);
    }

    public void setScreen(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    /**
     * The current page and the page uncovered by the turn.
     */
    public void setBitmaps(Bitmap cur, Bitmap next) {
        mCurPageBitmap = cur;
        mNextPageBitmap = next;
        // While an animation runs, the fold state is kept so the turn goes on with the new
        // bitmaps. Otherwise the touch goes back onto the corner, which makes onDraw show the
        // current page flat.
        if (mScroller.isFinished()) {
            isTurned = false;
            mTouch.set(mCornerX, mCornerY);
        }
    }

    /**
     * Picks the page corner the turn starts from: left or right half, top or bottom half.
     */
    public void calcCornerXY(float x, float y) {
        // Uses integer halves of the size set by setScreen. With a width of 1080, x = 300 picks
        // corner x 0 (a turn back), and x = 700 picks 1080.
        mCornerX = x <= mWidth / 2 ? 0 : mWidth;
        mCornerY = y <= mHeight / 2 ? 0 : mHeight;
    }

    /**
     * True when the turn starts from a left corner, that is back to the previous page.
     */
    public boolean DragToRight() {
        return mCornerX == 0;
    }

    public void abortAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        isTurned = false;
    }

    public boolean doTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A new touch clears the finished state so the fold follows the finger again. The
                // corner is the one from the last calcCornerXY, or (0, 0) before any.
                isTurned = false;
                mTouch.set(event.getX(), event.getY());
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                mTouch.set(event.getX(), event.getY());
                // The animation starts from the point of release.
                startAnimation();
                postInvalidate();
                break;
        }
        return true;
    }

    /**
     * Turns the page from the given point at once, without a drag (the volume keys).
     */
    public void doTouchEvent(int x, int y) {
        isTurned = false;
        mTouch.set(x, y);
        startAnimation();
        postInvalidate();
    }

    private void startAnimation() {
        // The corner ends a page width beyond the opposite edge: the fold line then lies on that
        // edge and the whole page is turned.
        int endX = mCornerX == 0 ? 2 * mWidth : -mWidth;
        // Example: with corner (1080, 1920) and release at (500, 1400), the scroll moves by
        // (-1580, 520) over 300 ms and ends at (-1080, 1920). The y part brings the point level
        // with the corner, so the fold ends upright.
        mScroller.startScroll((int) mTouch.x, (int) mTouch.y, endX - (int) mTouch.x, mCornerY - (int) mTouch.y,
                DURATION);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true up to and including the frame that reaches the end. That
        // last frame sets isTurned, so the view goes on showing the next page.
        if (mScroller.computeScrollOffset()) {
            mTouch.set(mScroller.getCurrX(), mScroller.getCurrY());
            if (mScroller.isFinished()) {
                isTurned = true;
            }
            // Each frame asks for another draw, which calls computeScroll again and so drives the
            // animation.
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCurPageBitmap == null) {
            return;
        }
        if (isTurned) {
            // The next page must be set whenever a turn can finish, since it is drawn without a
            // null check.
            canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
            return;
        }
        float dx = mCornerX - mTouch.x, dy = mCornerY - mTouch.y;
        // A touch on the corner means no fold, and the mirror below would otherwise divide by a
        // zero length.
        if (dx == 0 && dy == 0) {
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
            return;
        }
        // Fold line: through the midpoint of finger and corner, across the line between them.
        float mx = (mCornerX + mTouch.x) / 2, my = (mCornerY + mTouch.y) / 2;
        // The next page goes underneath everything and shows wherever the current page is cut
        // away.
        canvas.drawBitmap(mNextPageBitmap, 0, 0, null);

        canvas.save();
        // (-dx, -dy) points from the corner towards the finger, so this keeps the part of the
        // current page on the finger's side of the fold.
        canvas.clipPath(pagePart(mx, my, -dx, -dy));
        canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
        canvas.restore();

        // The lifted part, mirrored over the fold line.
        float len = (float) Math.hypot(dx, dy);
        // (ux, uy) is the unit vector along the fold. a and b form the reflection across a line
        // through the origin in that direction, and the third column shifts that line onto the
        // midpoint. Example: with corner (1080, 1920) and finger (880, 1720), a = 0, b = -1, the
        // shift is (2800, 2800), and the corner maps to (880, 1720), the finger.
        float ux = -dy / len, uy = dx / len;
        float a = ux * ux - uy * uy, b = 2 * ux * uy;
        Matrix mirror = new Matrix();
        mirror.setValues(new float[]{a, b, mx - a * mx - b * my, b, -a, my - b * mx + a * my, 0, 0, 1});
        canvas.save();
        canvas.concat(mirror);
        // Clipped after concat, so the corner-side part of the page is what gets reflected onto
        // the finger's side. The grey is drawn first, then the faint page over it.
        canvas.clipPath(pagePart(mx, my, dx, dy));
        canvas.drawColor(Color.rgb(0xF2, 0xF2, 0xF2));
        canvas.drawBitmap(mCurPageBitmap, 0, 0, mBackPaint);
        canvas.restore();
    }

    /**
     * The part of the page on the side (nx, ny) points to from the line through (mx, my) across
     * (nx, ny): the page rectangle cut by that half plane.
     */
    private Path pagePart(float mx, float my, float nx, float ny) {
        // Walks the rectangle's edges in order. Each corner with a non-negative side value is
        // kept, and the crossing point is added on every edge whose ends lie on opposite sides;
        // there sp and sq differ in sign, so sp - sq is never zero. Example: width 1080, height
        // 1920, a line through (980, 1820) and normal (200, 200) give the triangle (1080, 1720),
        // (1080, 1920), (880, 1920). With no corner on that side the path stays empty.
        float[][] corners = {{0, 0}, {mWidth, 0}, {mWidth, mHeight}, {0, mHeight}};
        Path path = new Path();
        boolean first = true;
        for (int i = 0; i < 4; i++) {
            float[] p = corners[i], q = corners[(i + 1) % 4];
            float sp = (p[0] - mx) * nx + (p[1] - my) * ny;
            float sq = (q[0] - mx) * nx + (q[1] - my) * ny;
            if (sp >= 0) {
                first = addPoint(path, first, p[0], p[1]);
            }
            if ((sp >= 0) != (sq >= 0)) {
                float t = sp / (sp - sq);
                first = addPoint(path, first, p[0] + t * (q[0] - p[0]), p[1] + t * (q[1] - p[1]));
            }
        }
        path.close();
        return path;
    }

    private boolean addPoint(Path path, boolean first, float x, float y) {
        if (first) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        // Always false, so only the first point of a path becomes a moveTo.
        return false;
    }
}
