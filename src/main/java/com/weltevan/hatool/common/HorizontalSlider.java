/*
 * A seek bar that only takes a gesture starting inside the thumb's drawn bounds. It keeps the
 * thumb passed to setThumb so that onTouchEvent can hit-test the touch against it.
 */
package com.weltevan.hatool.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class HorizontalSlider extends AppCompatSeekBar {

    /**
     * Has no initializer, so a thumb set while the superclass constructor runs is kept. Until
     * setThumb runs it stays null.
     */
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

        mThumb = thumb;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is hit-tested; moves and ups pass straight to the normal seek bar
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only start a touch when it begins on the thumb
            if (!(event.getX() >= mThumb.getBounds().left
                    && event.getX() <= mThumb.getBounds().right
                    && event.getY() <= mThumb.getBounds().bottom
                    && event.getY() >= mThumb.getBounds().top)) {
                // Returning false on the down event means this view gets no further events of that
                // gesture.
                return false;
            }

            super.onTouchEvent(event);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            super.onTouchEvent(event);
        } else {
            super.onTouchEvent(event);
        }

        // Claiming every accepted event keeps the rest of the gesture coming to this view.
        return true;
    }
}
