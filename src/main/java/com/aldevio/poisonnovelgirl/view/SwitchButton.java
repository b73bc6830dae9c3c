/*
 * Draws itself entirely from isChecked in onDraw. CompoundButton toggles the state on click and
 * calls the listener, and setChecked forces the redraw. It has no drawable or text of its own.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;

/**
 * On/off switch: a rounded track, coloured when checked and grey when not, with a white knob on
 * the right or left. A click toggles it and reports through OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF track = new RectF();

    public SwitchButton(Context context) {
        super(context);
        // Makes touches produce clicks, which CompoundButton turns into toggles, even without a
        // clickable attribute in the layout.
        setClickable(true);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Nothing else redraws the knob: there is no button drawable.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap-content size is 48dp x 28dp.
        setMeasuredDimension(resolveSize(AndroidUtils.dp2px(getContext(), 48), widthMeasureSpec),
                resolveSize(AndroidUtils.dp2px(getContext(), 28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: 48x28dp at density 2 is 96x56 px. The corner radius of 28 gives a pill shape,
        // and the knob of radius 24 is centred at x 28 when off and x 68 when on.
        float h = getHeight(), w = getWidth();
        track.set(0, 0, w, h);
        paint.setColor(getResources().getColor(isChecked() ? R.color.recharge_btn : R.color.txt_enable));
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        float radius = h / 2 - AndroidUtils.dp2px(getContext(), 2);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isChecked() ? w - h / 2 : h / 2, h / 2, radius, paint);
    }
}
