package com.weltevan.hatool.common;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.weltevan.hatool.R;
import com.weltevan.toolbox.widget.Slider;

import java.io.Serializable;

/**
 * A vertical slider with a droplet tip that follows the thumb and shows its value. While a drag is
 * in progress, values snap to multiples of 5, except the top value 96. Start, progress and stop
 * changes are passed to an optional listener. preventTouch blocks dragging until the next
 * touch-down.
 */
public class SliderView extends FrameLayout implements Serializable {

    private Slider mSeekBar;
    private VerticalSeekBarWrapper mVerticalSeekBarWrapper;
    private Droplet mDroplet;
    /**
     * The last applied value, handed to the listener's start and stop callbacks.
     */
    private int mCurrentProgress = 0;
    private OnSliderChangeListener mOnSliderChangeListener;

    public interface OnSliderChangeListener {

        void onStartTrackingTouch(int progress);

        void onProgressChanged(int progress);

        void onStopTrackingTouch(int progress);
    }

    public void setOnSliderChangeListener(OnSliderChangeListener listener) {
        mOnSliderChangeListener = listener;
    }

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.slider, this);

        mSeekBar = findViewById(R.id.seekbar);
        mDroplet = findViewById(R.id.droplet_view);
        // Kept hidden until the posted positioning has placed it.
        mDroplet.setVisibility(INVISIBLE);
        mVerticalSeekBarWrapper = findViewById(R.id.verticalSeekBarWrapper);

        setDropletPosition();

        // The range is 0 to 96, the same value getMaxValue reports.
        mSeekBar.setMax(96);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Rounds to the nearest 5: 47 has remainder 2 and becomes 45, while 48 has
                // remainder 3 and becomes 50. 96 is left alone because its remainder 1 would pull
                // it down to 95, which would put the top value out of reach.
                if (touching && progress != 96) {
                    int intValue = progress;
                    int moduleResult = progress % 5;
                    if (moduleResult <= 2) {
                        intValue -= moduleResult;
                    } else {
                        intValue += (5 - moduleResult);
                    }
                    progress = intValue;
                }

                Rect thumbRect = seekBar.getThumb().getBounds();
                mCurrentProgress = progress;
                // If snapping changed the value, this call enters the listener again. That second
                // pass already has remainder 0, so it settles and does not loop.
                mSeekBar.setProgress(progress);

                FrameLayout.LayoutParams params = (LayoutParams) mDroplet.getLayoutParams();
                // The droplet's bottom margin follows the thumb's left bound minus thumb_margin,
                // which moves the tip along with the thumb.
                params.bottomMargin = (int) (thumbRect.left - getResources().getDimension(R.dimen.thumb_margin));
                mDroplet.setLayoutParams(params);
                mDroplet.updateTextNumber(progress);

                if (mOnSliderChangeListener != null) {
                    mOnSliderChangeListener.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDroplet.touchDown();

                if (mOnSliderChangeListener != null) {
                    mOnSliderChangeListener.onStartTrackingTouch(mCurrentProgress);
                }

                // Set after the start callback, so snapping applies only between start and stop of
                // a drag.
                touching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDroplet.touchUp();

                if (mOnSliderChangeListener != null) {
                    mOnSliderChangeListener.onStopTrackingTouch(mCurrentProgress);
                }

                touching = false;
            }
        });

        // Runs before the seek bar's own touch handling, so returning true hides the event from
        // the bar.
        mSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 初期化する
                        preventDrag = false;
                        break;
                    default:
                        if (preventDrag) {
                            mDroplet.stop();
                            // スライダーに対しては何もしないようにする
                            return true;
                        }

                }
                return false;
            }
        });
    }

    /*
     * DropletをSeekBarの横中央に配置して表示する
     */
    private void setDropletPosition() {
        // Posted so the droplet and wrapper widths are measured before they are used.
        mDroplet.post(new Runnable() {
            @Override
            public void run() {
                Point seekbarBottomPoint = getSeekBarBottomPosition();
                // Centres the droplet on the bar. For example, a wrapper at x 100 with width 40
                // has its centre at 120, and a droplet 60 wide is placed at 90.
                mDroplet.setX(seekbarBottomPoint.x - mDroplet.getWidth() / 2);
                mDroplet.setVisibility(VISIBLE);
            }
        });
    }

    /*
     * SeekBarの一番下のx,y座標を取得する
     */
    private Point getSeekBarBottomPosition() {
        Point point = new Point();

        point.y = mVerticalSeekBarWrapper.getBottom();
        // The midpoint is the wrapper's x position plus half its width.
        point.x = (int) (mVerticalSeekBarWrapper.getX() + mVerticalSeekBarWrapper.getWidth() / 2);

        return point;
    }

    /*
     * SeekBarの値を更新して、Tipも同時に更新する
     */
    public void updateSlider(int progress) {
        // Not snapped unless a drag is in progress. A changed value still reaches the seek bar
        // listener, which moves the droplet and notifies the slider listener.
        mCurrentProgress = progress;
        mSeekBar.setProgress(mCurrentProgress);
        mDroplet.updateTextNumber(mCurrentProgress);
    }

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean touching = false;

    // trueの間は次のタッチ開始までドラッグを無効にする
    private boolean preventDrag = false;

    /**
     * Takes effect on the next non-down event of the current gesture and lasts until the next
     * touch-down.
     */
    public void preventTouch() {
        preventDrag = true;
    }

    public int getMaxValue() {
        return 96;
    }
}
