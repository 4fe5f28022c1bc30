/*
 * A SeekBar that only begins a touch when the press lands within the thumb drawable's bounds.
 * Presses elsewhere are refused, so tapping the track does not move the progress.
 */
package com.weltevan.mic.ui.call.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class HorizontalSlider extends AppCompatSeekBar {
    private float mDownX;
    private Drawable mThumb;

    public HorizontalSlider(Context context) {
        super(context);
    }

    public HorizontalSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // Kept because onTouchEvent tests each press against the thumb's bounds.
        mThumb = thumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getX() >= mThumb.getBounds().left && event.getX() <= mThumb.getBounds().right
                    && event.getY() <= mThumb.getBounds().bottom && event.getY() >= mThumb.getBounds().top) {
                super.onTouchEvent(event);
            } else {
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            super.onTouchEvent(event);
        } else {
            super.onTouchEvent(event);
        }
        return true;
    }
}
