/*
 * Draws a square ring that fills clockwise from the top while an animation runs. runSweepAnimation
 * drives a linear 0-to-1 value through setSweepAngle, which turns it into degrees and invalidates
 * the view. onDraw then paints a pie wedge into an offscreen bitmap, clears the inner oval so only
 * a thin rim is left, and copies the bitmap onto the view. The bitmap, its canvas and both bounds
 * rectangles are created in onSizeChanged, so drawing relies on the view having been given a size
 * first.
 */
package com.mirivo.com.bolt.Utils;

import com.mirivo.com.bolt.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CircleView extends View {

    /**
     * Offscreen ARGB layer the ring is built on; it is recreated whenever the size changes, and
     * maskCanvas draws into it.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Paint clearPaint;
    private Paint arcPaint;
    private RectF arcBounds;
    private RectF ovalBounds;
    /**
     * Current arc extent in degrees, from 0 to 360; at zero onDraw paints no arc.
     */
    private float sweepAngle;
    private ValueAnimator sweepAnimator;

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int color = Color.RED;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
            if (a != null) {
                // circleColor is the view's only attribute; red is used when it is
                // unset or attrs is null.
                color = a.getColor(R.styleable.CircleView_circleColor, Color.RED);
                a.recycle();
            }
        }

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(color);

        // Punches out the inner oval, leaving only a ring of the arc
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square view: height follows the width spec
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            maskBitmap.eraseColor(Color.TRANSPARENT);
            maskCanvas = new Canvas(maskBitmap);
        }

        super.onSizeChanged(w, h, oldw, oldh);

        updateBounds();
    }

    /**
     * Converts the animator's fraction to degrees; for example, 0.25 becomes 90, a quarter of the
     * ring.
     */
    private void setSweepAngle(float value) {
        this.sweepAngle = value * 360;
        invalidate();
    }

    private void updateBounds() {
        // Ring thickness is one percent of the width: a 200 px view insets the inner oval 2 px on
        // each side, which leaves a 2 px rim.
        float borderRadius = getWidth() * 0.01f;

        arcBounds = new RectF(0, 0, getWidth(), getHeight());
        ovalBounds = new RectF(arcBounds.left + borderRadius, arcBounds.top + borderRadius,
                arcBounds.right - borderRadius, arcBounds.bottom - borderRadius);

        invalidate();
    }

    public void runSweepAnimation(long duration) {
        // Cancelling first means a repeated call restarts from zero, rather than leaving two
        // animators writing sweepAngle.
        cancelSweepAnimation();

        sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepAnimator.setDuration(duration);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSweepAngle((Float) animation.getAnimatedValue());
            }
        });
        sweepAnimator.start();
    }

    public void cancelSweepAnimation() {
        // Only a running animator is cancelled and reset to zero; once an animation has finished
        // on its own, the full ring stays drawn.
        if (sweepAnimator != null && sweepAnimator.isRunning()) {
            sweepAnimator.cancel();
            sweepAnimator = null;
            setSweepAngle(0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap persists between frames, so it is wiped each time or the previous arc would
        // remain under a shorter one.
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (sweepAngle > 0) {
            // Android measures angles clockwise from 3 o'clock, so 270 is the top; useCenter true
            // makes a filled wedge rather than a stroke.
            maskCanvas.drawArc(arcBounds, 270, sweepAngle, true, arcPaint);
            // CLEAR erases the wedge's middle, and because this happens on the mask bitmap, only
            // the mask's pixels are cleared and not the view's canvas.
            maskCanvas.drawOval(ovalBounds, clearPaint);
        }

        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }

}
