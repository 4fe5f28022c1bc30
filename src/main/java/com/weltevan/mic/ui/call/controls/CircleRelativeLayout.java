/*
 * Clips a RelativeLayout's children, and optionally its background, to the rounded or circular
 * shape kept in a CircleLayoutHelper. It also draws the stroke and ignores presses that start
 * outside the shape. Every shape setter writes the helper's fields and calls invalidate, which
 * rebuilds the clip path and touch region before redrawing. The view is also Checkable: a change
 * of checked state refreshes the drawable state, which lets the helper pick the checked stroke
 * colour.
 */
package com.weltevan.mic.ui.call.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CircleRelativeLayout extends RelativeLayout implements Checkable, CircleLayoutAttrs {
    /**
     * Field initialisers run only after the RelativeLayout constructor returns, so the helper is
     * still null while that constructor runs; invalidate guards against that.
     */
    CircleLayoutHelper mCircleLayoutHelper = new CircleLayoutHelper();

    public CircleRelativeLayout(Context context) {
        this(context, null);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCircleLayoutHelper.initAttrs(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCircleLayoutHelper.onSizeChanged(this, w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn into an offscreen layer so the helper's DST_OUT erasing removes only
        // their pixels outside the shape. restore then composites the layer back.
        canvas.saveLayer(mCircleLayoutHelper.mLayer, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        mCircleLayoutHelper.onClipDraw(canvas);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        // With clip_background on, the whole draw, background and children alike, is clipped to
        // the path.
        if (mCircleLayoutHelper.mClipBackground) {
            canvas.save();
            canvas.clipPath(mCircleLayoutHelper.mClipPath);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press outside the region refuses the gesture, so the rest
                // of it is not delivered to this view.
                if (!mCircleLayoutHelper.mAreaRegion.contains((int) e.getX(), (int) e.getY())) {
                    return false;
                }
                // a touch inside the clip region refreshes the state like ACTION_UP
            case MotionEvent.ACTION_UP:
                refreshDrawableState();
                break;

            // On cancel the pressed state is cleared so a pressed stroke colour does not stay on.
            case MotionEvent.ACTION_CANCEL:
                this.setPressed(false);
                refreshDrawableState();
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void setClipBackground(boolean clipBackground) {
        mCircleLayoutHelper.mClipBackground = clipBackground;
        invalidate();
    }

    @Override
    public void setRoundAsCircle(boolean roundAsCircle) {
        mCircleLayoutHelper.mRoundAsCircle = roundAsCircle;
        invalidate();
    }

    @Override
    public void setRadius(int radius) {
        // Sets all eight values, the x and y radius for each corner.
        for (int i = 0; i < mCircleLayoutHelper.radii.length; i++) {
            mCircleLayoutHelper.radii[i] = radius;
        }
        invalidate();
    }

    @Override
    public void setTopLeftRadius(int topLeftRadius) {
        mCircleLayoutHelper.radii[0] = mCircleLayoutHelper.radii[1] = topLeftRadius;
        invalidate();
    }

    @Override
    public void setTopRightRadius(int topRightRadius) {
        mCircleLayoutHelper.radii[2] = mCircleLayoutHelper.radii[3] = topRightRadius;
        invalidate();
    }

    @Override
    public void setBottomLeftRadius(int bottomLeftRadius) {
        // Bottom-left sits at indices 6 and 7 and bottom-right at 4 and 5, matching the helper's
        // corner order.
        mCircleLayoutHelper.radii[6] = mCircleLayoutHelper.radii[7] = bottomLeftRadius;
        invalidate();
    }

    @Override
    public void setBottomRightRadius(int bottomRightRadius) {
        mCircleLayoutHelper.radii[4] = mCircleLayoutHelper.radii[5] = bottomRightRadius;
        invalidate();
    }

    @Override
    public void setStrokeWidth(int strokeWidth) {
        mCircleLayoutHelper.mStrokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        // The helper also calls this on each state change, so with a stateful stroke list a value
        // set here is replaced on the next change.
        mCircleLayoutHelper.mStrokeColor = strokeColor;
        invalidate();
    }

    @Override
    public void invalidate() {
        if( mCircleLayoutHelper != null ) {
            mCircleLayoutHelper.refreshRegion(this);
        }
        super.invalidate();
    }

    @Override
    public boolean isClipBackground() {
        return mCircleLayoutHelper.mClipBackground;
    }

    @Override
    public boolean isRoundAsCircle() {
        return mCircleLayoutHelper.mRoundAsCircle;
    }

    @Override
    public float getTopLeftRadius() {
        return mCircleLayoutHelper.radii[0];
    }

    @Override
    public float getTopRightRadius() {
        return mCircleLayoutHelper.radii[2];
    }

    @Override
    public float getBottomLeftRadius() {
        return mCircleLayoutHelper.radii[6];
    }

    @Override
    public float getBottomRightRadius() {
        return mCircleLayoutHelper.radii[4];
    }

    @Override
    public int getStrokeWidth() {
        return mCircleLayoutHelper.mStrokeWidth;
    }

    @Override
    public int getStrokeColor() {
        return mCircleLayoutHelper.mStrokeColor;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        mCircleLayoutHelper.drawableStateChanged(this);
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state and notifies the listener, so setting
        // the same value twice fires nothing.
        if( mCircleLayoutHelper.mChecked != checked ) {
            mCircleLayoutHelper.mChecked = checked;
            refreshDrawableState();
            if( mCircleLayoutHelper.mOnCheckedChangeListener != null ) {
                mCircleLayoutHelper.mOnCheckedChangeListener.onCheckedChanged(this, mCircleLayoutHelper.mChecked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mCircleLayoutHelper.mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mCircleLayoutHelper.mChecked);
    }

    public void setOnCheckedChangeListener(CircleLayoutHelper.OnCheckedChangeListener listener) {
        mCircleLayoutHelper.mOnCheckedChangeListener = listener;
    }
}
