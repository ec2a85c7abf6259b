/*
 * Draws a loading spinner made of two short gray arcs on a small circle and two lighter arcs on a
 * larger circle, all turned together by an ObjectAnimator that calls setRotateValue by property
 * name. onMeasure makes the view square, onSizeChanged builds both arc rectangles from that size
 * around the center, and each animation frame stores the angle and invalidates so onDraw repaints
 * with the canvas rotated about the center. The animator is shared state between init, the attach
 * and detach callbacks and the setter.
 */
package com.alrerix.clogic.in.widget.loading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * Spinner of two arc pairs that turns while it is attached; the animation starts as soon as the
 * view is constructed.
 */
public class CustomLoadingView extends View {

    private Paint paint;
    private int grayColor;
    private int lightColor;

    private RectF smallArcRect;
    private RectF bigArcRect;

    private int viewSize;
    private int centerX;
    private int centerY;

    private float rotation = 0;

    private ObjectAnimator animator;


    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The 3dp stroke is converted to pixels for the screen density, so at density 2 the arcs
        // are drawn 6px wide.
        paint.setStrokeWidth(dipToPixels(3));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        grayColor = Color.parseColor("#BDBDBD");
        lightColor = Color.parseColor("#E0E0E0");

        // ObjectAnimator finds setRotateValue by reflection from the "rotateValue" name, which is
        // why that setter carries @Keep and must keep its name.
        animator = ObjectAnimator.ofFloat(this,"rotateValue",0,360);
        animator.setDuration(1200);
        // One full turn every 1200 ms; it is cancelled on detach and restarted on attach.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator is usually already running from init on the first attach, so it is only
        // started again after a detach has cancelled it.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling first stops further setRotateValue calls and invalidates on a view that is
        // leaving the window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    // Called by the ObjectAnimator through the "rotateValue" property
    @Keep
    private void setRotateValue(float rotateValue) {
        this.rotation = rotateValue;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The smaller spec size becomes both sides, so a 300x200 spec gives a 200x200 view.
        viewSize = Math.min(width, height);
        setMeasuredDimension(viewSize, viewSize);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, so 3dp at density 1.5 gives 4.5
     * + 0.5 = 5px.
     */
    public int dpToPx(float dpValue) {
        final float factor = getResources().getDisplayMetrics().density;
        return (int) (dpValue * factor + 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        // Radii are one twentieth and one fifteenth of viewSize, so a 200px view gets a small
        // radius of 10px and a big radius of about 13.3px.
        float smallArcPadding = viewSize / 20f;
        float bigArcPadding = viewSize / 15f;
        smallArcRect = new RectF(centerX - smallArcPadding, centerY - smallArcPadding, centerX + smallArcPadding, centerY + smallArcPadding);
        bigArcRect = new RectF(centerX - bigArcPadding, centerY - bigArcPadding, centerX + bigArcPadding, centerY + bigArcPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Translating to the center, rotating, then translating back turns the drawing about the
        // view's center instead of its top-left corner.
        canvas.translate(centerX, centerY);
        canvas.rotate(rotation);
        canvas.translate(-centerX, -centerY);
        // Each arc is trimmed by 15 degrees at both ends, giving 150-degree sweeps with 30-degree
        // gaps; the small pair starts at 195 and 15 degrees, the big pair at 285 and 105, a
        // quarter turn apart.
        float spacePadding = 15;
        paint.setColor(grayColor);
        canvas.drawArc(smallArcRect, 180f + spacePadding, 180f - (spacePadding * 2), false, paint);
        canvas.drawArc(smallArcRect, 0f + spacePadding, 180f - (spacePadding * 2), false, paint);
        paint.setColor(lightColor);
        canvas.drawArc(bigArcRect, 270f + spacePadding, 180f - (spacePadding * 2), false, paint);
        canvas.drawArc(bigArcRect, 90f + spacePadding, 180f - (spacePadding * 2), false, paint);
    }

    private float dipToPixels(float dp) {
        Resources r = getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Unlike dpToPx, this returns the unrounded float, which Paint accepts directly as a
        // stroke width.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

}
