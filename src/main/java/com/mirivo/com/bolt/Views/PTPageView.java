/*
 * Draws a row of size circles across the view's width and fills the one at index state; both
 * setters redraw at once.
 */
package com.mirivo.com.bolt.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Step indicator: one dot per page, the current page's dot filled.
 */
public class PTPageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;
    private int state;

    public PTPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x2E, 0x9E, 0x4F));
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        // Splits the width into size equal slots and centres a dot in each. Width 300 with size 3
        // gives step 100 and centres at 50, 150 and 250, each dot with radius height / 4. Size 0
        // draws nothing, and a state outside 0..size-1 leaves every dot hollow.
        float step = size > 0 ? getWidth() / (float) size : 0;
        for (int i = 0; i < size; i++) {
            paint.setStyle(i == state ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, paint);
        }
    }
}
