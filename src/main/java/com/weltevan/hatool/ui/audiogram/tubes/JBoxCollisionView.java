/*
 * Wraps a JBoxCollisionImpl that the constructor creates with this view as its host. Each view
 * callback and setter is forwarded to it, after the FrameLayout's own handling runs.
 */
package com.weltevan.hatool.ui.audiogram.tubes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that hands its sizing, layout, drawing and sensor events to a
 * {@link JBoxCollisionImpl}.
 */
public class JBoxCollisionView extends FrameLayout {

    /**
     * Assigned in the constructor, so every forwarding method can call it without a null check
     * once the view exists.
     */
    private JBoxCollisionImpl jboxImpl;

    public void setXPush(float x) {
        jboxImpl.setXPush(x);
    }

    public void setShowPolygonWorld(boolean val) {
        jboxImpl.setShowPolygonWorld(val);
    }

    public void setViewHeight(float v) {
        jboxImpl.setViewHeight(v);
    }

    public JBoxCollisionView(Context context) {
        this(context, null);
    }

    public JBoxCollisionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JBoxCollisionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // FrameLayout, like other ViewGroups, skips onDraw by default. Clearing this flag is what
        // lets draw passes reach the implementation.
        setWillNotDraw(false);
        jboxImpl = new JBoxCollisionImpl(this);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        jboxImpl.onSizeChanged(w, h);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        jboxImpl.onLayout(changed);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The Canvas is not passed on, so the implementation gets only the signal that a draw pass
        // is running.
        jboxImpl.onDraw();
    }

    public void onSensorChanged(float x, float y) {
        jboxImpl.onSensorChanged();
    }

    public void destroyBodies() {
        jboxImpl.destroyBodies();
    }
}
