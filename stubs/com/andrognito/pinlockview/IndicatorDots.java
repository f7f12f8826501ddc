/* Stand-in for the pinlockview library (not served by any registry): a row of dots, one filled per digit entered. */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize = 14 * getResources().getDisplayMetrics().density;
    private int pinLength = PinLockView.DEFAULT_PIN_LENGTH;
    private int filled;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        // The attributes go only to View. This stub draws fixed grey 14dp circles and ignores the
        // library's styling attributes, such as dot diameter, spacing and backgrounds.
        super(context, attrs);
        paint.setStrokeWidth(dotSize / 8);
    }

    void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        requestLayout();
    }

    void updateDot(int length) {
        filled = length;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (dotSize * (2 * pinLength - 1)) + getPaddingLeft() + getPaddingRight();
        int h = (int) dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = dotSize / 2 - paint.getStrokeWidth();
        float cy = getHeight() / 2f;
        float x = (getWidth() - dotSize * (2 * pinLength - 1)) / 2f + dotSize / 2;
        paint.setColor(Color.GRAY);
        for (int i = 0; i < pinLength; i++, x += 2 * dotSize) {
            paint.setStyle(i < filled ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            canvas.drawCircle(x, cy, r, paint);
        }
    }
}
