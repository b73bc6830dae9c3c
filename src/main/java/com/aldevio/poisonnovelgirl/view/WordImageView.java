/*
 * Draws an ImageView's content description as centred text on top of its image. onDraw paints the
 * image first and then calls drawWord. drawWord is shared with WordImageButton and uses one static
 * Paint, which it sets up on every call. It draws the word twice at the same point: first a
 * translucent dark stroke, then a white fill.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An icon button whose art is a placeholder shape: it writes its word (android:contentDescription)
 * over the shape, white with a dark rim so that it reads on any colour. The code shows, hides and
 * re-images it as any ImageView.
 */
public class WordImageView extends AppCompatImageView {

    /**
     * One Paint serves every instance. drawWord sets the size, alignment, style, stroke width and
     * colour before each use.
     */
    private static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWord(this, canvas);
    }

    /**
     * Writes the view's word over the middle of its picture, at most 14sp and as large as the
     * view's width allows (it may run past a small picture onto the padding).
     */
    static void drawWord(ImageView view, Canvas canvas) {
        CharSequence word = view.getContentDescription();
        // A view with no content description draws only its image.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, view.getResources().getDisplayMetrics());
        // The size is the smallest of three limits: 14sp, width divided by character count, and
        // 70% of height. Example: 14sp at density 3 is 42 px; a 4-character word in a 120 by 48 px
        // view gets min(42, 30, 33.6) = 30 px.
        PAINT.setTextSize(Math.min(size, Math.min((float) view.getWidth() / word.length(), view.getHeight() * 0.7f)));
        PAINT.setTextAlign(Paint.Align.CENTER);
        // x is the centre of the padded area; CENTER alignment centres the text on it.
        float x = (view.getPaddingLeft() + view.getWidth() - view.getPaddingRight()) / 2f;
        // Ascent is negative, so subtracting half of (descent + ascent) lowers the baseline until
        // the glyphs' middle sits at the padded centre.
        float y = (view.getPaddingTop() + view.getHeight() - view.getPaddingBottom()) / 2f - (PAINT.descent() + PAINT.ascent()) / 2;
        PAINT.setStyle(Paint.Style.STROKE);
        // Half of the stroke falls outside each glyph outline, and that half forms the visible
        // rim.
        PAINT.setStrokeWidth(PAINT.getTextSize() / 6);
        PAINT.setColor(0x99000000);
        // The stroke is drawn first so the white fill covers its inner half.
        canvas.drawText(word, 0, word.length(), x, y, PAINT);
        PAINT.setStyle(Paint.Style.FILL);
        PAINT.setColor(Color.WHITE);
        canvas.drawText(word, 0, word.length(), x, y, PAINT);
    }
}
