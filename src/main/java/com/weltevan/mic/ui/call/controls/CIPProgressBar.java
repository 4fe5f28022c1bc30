/*
 * Builds a slider from an inflated layout that holds a SeekBar and a separate ImageView thumb. The
 * SeekBar stores max and progress, and the thumb is what the user drags. Touches on the thumb move
 * it inside this view, turn its left edge into progress, write that value to the SeekBar and
 * report start, change, stop or click to one listener. After each draw and after setProgress, the
 * thumb is placed again from the SeekBar's progress, so a position only sticks once the SeekBar
 * holds the matching value.
 */
package com.weltevan.mic.ui.call.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.weltevan.mic.R;

public class CIPProgressBar extends RelativeLayout implements View.OnTouchListener {

    public interface OnSliderChangeListener {
        void onProgressChanged(View v, int progress);
        void onThumbClick(View v);
        void onStartTrackingTouch(View v, int progress);
        void onStopTrackingTouch(View v, int progress);
    }

    private SeekBar mSeekBar;
    private ImageView mThumbView;
    private float mOriginalStartX;
    private float mScale = 1;
    /**
     * Distance from the thumb's centre to where the press landed, so a drag does not snap the
     * thumb's centre under the finger.
     */
    private float mOffset = 0;
    private boolean mShouldPreventDrag = false;
    private boolean mThumbHidden = false;
    private OnSliderChangeListener mOnSliderChangeListener;

    public void preventDrag(boolean shouldPreventDrag) {
        mShouldPreventDrag = shouldPreventDrag;
    }

    public void setScale(float factor) {
        mScale = factor;
    }

    public void setOnSliderChangeListener(OnSliderChangeListener listener) {
        mOnSliderChangeListener = listener;
    }

    public CIPProgressBar(Context context) {
        this(context, null);
    }

    public CIPProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CIPProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setThumb(Drawable thumb) {
        mThumbView.setImageDrawable(thumb);
    }

    public void hideThumb() {
        mThumbHidden = true;
        mThumbView.setVisibility(INVISIBLE);
    }

    public ImageView getThumb() {
        return mThumbView;
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CIPProgressBar);
        int thumbResId = a.getResourceId(R.styleable.CIPProgressBar_thumb_icon, 0);
        a.recycle();

        LayoutInflater.from(context).inflate(R.layout.cip_progressbar, this);

        mSeekBar = findViewById(R.id.slider);
        mThumbView = findViewById(R.id.thumbView);
        mThumbView.setVisibility(View.VISIBLE);
        mThumbView.setImageResource(thumbResId);
        setThumbPosition();

        mThumbView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While dragging is prevented, every event except ACTION_DOWN is consumed and ignored. A
        // press still reports onStartTrackingTouch, but no move or release reaches the listener.
        if (mShouldPreventDrag && event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (v.getId() == R.id.thumbView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Saved so ACTION_UP can tell a tap from a drag by how far the thumb moved.
                    mOriginalStartX = mThumbView.getX();

                    // Event coordinates are relative to the thumb view. The offset is updated only
                    // when the press lands inside the drawable's bounds; otherwise the previous
                    // offset is kept, which is 0 at first. Example: a thumb 40 wide pressed at x
                    // 30 gives an offset of 10.
                    if (event.getX() >= mThumbView.getDrawable().getBounds().left && event.getX() <= mThumbView.getDrawable().getBounds().right
                            && event.getY() <= mThumbView.getDrawable().getBounds().bottom && event.getY() >= mThumbView.getDrawable().getBounds().top) {
                        mOffset = event.getX() - (mThumbView.getWidth() / 2.0f);
                    }
                    if (mOnSliderChangeListener != null) {
                        mOnSliderChangeListener.onStartTrackingTouch(this, mSeekBar.getProgress());
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                   int fX = (int) event.getRawX();
                   int[] coordinates = new int[2];
                   getLocationOnScreen(coordinates);

                   // Converts the raw screen x to this view's coordinates and divides by mScale.
                   // It then puts the thumb's left edge at the finger minus half the thumb and
                   // minus the press offset. Example: raw x 300, view left 100, scale 1, thumb 40
                   // and offset 10 give x = 200 - 20 - 10 = 170.
                   int x = (int)((fX - coordinates[0]) / mScale) - (mThumbView.getWidth() / 2) - (int)mOffset;
                   int y = mThumbView.getTop();

                    if (x < 0) { x = 0; }
                    if (x > (getWidth() - mThumbView.getWidth())) { x = getWidth() - mThumbView.getWidth(); }

                    // Moving the thumb by layout alone would be undone by the next posted
                    // placement, so progress is written to the SeekBar straight after.
                    mThumbView.layout(x, y, x + mThumbView.getWidth(), y + mThumbView.getHeight());
                    // Left edge as a fraction of the travel range, times max. Example: a view 440
                    // wide with a thumb 40 wide has travel 400, so x 170 with max 100 gives 42.5,
                    // stored as 42.
                    float finalProgress = (x / (float) (getWidth() - mThumbView.getWidth())) * mSeekBar.getMax();
                    mSeekBar.setProgress((int) finalProgress);

                    if (mOnSliderChangeListener != null) {
                        mOnSliderChangeListener.onProgressChanged(this, (int) finalProgress);
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    // (int)32.0f / 4.0f is 8.0, so a release with the thumb less than 8 pixels
                    // from where it was pressed counts as a click. Anything further ends tracking
                    // with the current progress.
                    if (Math.abs(mThumbView.getX() - mOriginalStartX) < (int)32.0f / 4.0f) {
                        if (mOnSliderChangeListener != null) {
                            mOnSliderChangeListener.onThumbClick(this);
                        }
                    } else {
                        if (mOnSliderChangeListener != null) {
                            mOnSliderChangeListener.onStopTrackingTouch(this, mSeekBar.getProgress());
                        }
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Posted to the thumb's queue so it runs after the pending layout, when both widths are known;
     * it is the inverse of the drag mapping. Example: progress 42, max 100 and travel 400 give x
     * 168. With max 0 the float division yields NaN or infinity, which the int cast and the clamps
     * turn into 0 or the right end.
     */
    private void setThumbPosition() {
        mThumbView.post(new Runnable() {
            @Override
            public void run() {
                int x = (int) (((float) mSeekBar.getProgress() / mSeekBar.getMax()) * (getWidth() - mThumbView.getWidth()));
                if (x < 0) {
                    x = 0;
                }
                if (x > (getWidth() - mThumbView.getWidth())) {
                    x = getWidth() - mThumbView.getWidth();
                }
                int y = mThumbView.getTop();
                mThumbView.layout(x, y, x + mThumbView.getWidth(), y + mThumbView.getHeight());
                // This runs after every draw, so it replaces any visibility set elsewhere,
                // except once hideThumb has been called.
                if (!mThumbHidden) {
                    mThumbView.setVisibility(VISIBLE);
                }
            }
        });
    }


    public int getMax() {
        return mSeekBar.getMax();
    }


    public void setMax(int max) {
        mSeekBar.setMax(max);
    }


    /**
     * The animated overload exists from API 24; older versions set the value without animation.
     */
    public void setProgress(int progress, boolean animate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSeekBar.setProgress(progress, animate);
        } else {
            mSeekBar.setProgress(progress);
        }
        setThumbPosition();
    }


    public int getProgress() {
        return mSeekBar.getProgress();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        setThumbPosition();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setThumbPosition();
    }
}
