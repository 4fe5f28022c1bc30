/*
 * Holds the shape, stroke and checked state for a view whose contents are cut to a rounded
 * rectangle or a circle, and the host view reads and writes its public fields directly. initAttrs
 * reads the XML attributes and creates the path, region, paint and layer rectangle, so it must run
 * before any other method. onSizeChanged and refreshRegion rebuild the clip path and the touch
 * region from the size and padding. onClipDraw paints the stroke and erases everything outside the
 * path, and drawableStateChanged picks the stroke colour for the host's current states.
 */
package com.weltevan.mic.ui.call.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.weltevan.mic.R;

import java.util.ArrayList;
import java.util.List;

public class CircleLayoutHelper {
    public ColorStateList mStrokeColorStateList;
    public int mDefaultStrokeColor;
    public int mStrokeColor;
    public int mStrokeWidth;
    public boolean mChecked;
    public OnCheckedChangeListener mOnCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View v, boolean isChecked);
    }

    /**
     * Corner radii stored as x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left, which is the layout Path.addRoundRect expects.
     */
    public float[] radii = new float[8];
    public boolean mRoundAsCircle = false;
    public boolean mClipBackground;
    public Region mAreaRegion;
    public Path mClipPath;
    public Paint mPaint;
    public RectF mLayer;


    public void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleLayoutAttrs);
        mRoundAsCircle = a.getBoolean(R.styleable.CircleLayoutAttrs_round_as_circle, false);

        mStrokeColorStateList = a.getColorStateList(R.styleable.CircleLayoutAttrs_stroke_color);
        // Without stroke_color the stroke is white. With a stroke_color, its default colour is
        // used until a state change picks another.
        if( mStrokeColorStateList != null ) {
            mStrokeColor = mStrokeColorStateList.getDefaultColor();
            mDefaultStrokeColor = mStrokeColorStateList.getDefaultColor();
        } else {
            mStrokeColor = Color.WHITE;
            mDefaultStrokeColor = Color.WHITE;
        }

        mStrokeWidth = a.getDimensionPixelSize(R.styleable.CircleLayoutAttrs_stroke_width, 0);
        mClipBackground = a.getBoolean(R.styleable.CircleLayoutAttrs_clip_background, false);

        int radius = a.getDimensionPixelSize(R.styleable.CircleLayoutAttrs_round_corner, 0);
        // Each corner falls back to round_corner when its own attribute is absent. Example:
        // round_corner 12px with top_left 0 gives a square top-left corner and 12px elsewhere.
        int topLeftRadius = a.getDimensionPixelSize(R.styleable.CircleLayoutAttrs_round_corner_top_left, radius);
        int topRightRadius = a.getDimensionPixelSize(R.styleable.CircleLayoutAttrs_round_corner_top_right, radius);
        int bottomLeftRadius = a.getDimensionPixelSize(R.styleable.CircleLayoutAttrs_round_corner_bottom_left, radius);
        int bottomRightRadius = a.getDimensionPixelSize(R.styleable.CircleLayoutAttrs_round_corner_bottom_right, radius);
        a.recycle();

        radii[1] = radii[0] = topLeftRadius;
        radii[3] = radii[2] = topRightRadius;
        radii[5] = radii[4] = bottomRightRadius;
        radii[7] = radii[6] = bottomLeftRadius;

        mLayer = new RectF();
        mClipPath = new Path();
        mAreaRegion = new Region();
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
    }

    public void onSizeChanged(View view, int w, int h) {
        mLayer.set(0, 0, w, h);
        refreshRegion(view);
    }

    public void refreshRegion(View view) {
        // The size comes from mLayer, which onSizeChanged sets, so before the first size change
        // the path is built from a 0 by 0 size.
        int w = (int) mLayer.width();
        int h = (int) mLayer.height();

        RectF rectF = new RectF();
        rectF.left = view.getPaddingLeft();
        rectF.top = view.getPaddingTop();
        rectF.right = w - view.getPaddingRight();
        rectF.bottom = h - view.getPaddingBottom();

        mClipPath.reset();
        if (mRoundAsCircle) {
            // The circle's radius is half the shorter padded side, but its centre is the centre of
            // the full view. Example: 100 by 80 with no padding gives radius 40 at (50, 40).
            float radius = rectF.width() >= rectF.height() ? (rectF.height() / 2) : (rectF.width() / 2);
            PointF center = new PointF(w / 2, h / 2);
            mClipPath.moveTo(rectF.left, center.y - radius);
            mClipPath.addCircle(center.x, center.y - radius + radius, radius, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(rectF, radii, Path.Direction.CW);
        }

        // Region.setPath needs a clipping region. Bounding it by the padded rectangle keeps the
        // touch area inside the padding.
        Region clip = new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        mAreaRegion.setPath(mClipPath, clip);
    }

    public void onClipDraw(Canvas canvas) {
        // The stroke is drawn twice as wide and centred on the path: the first pass erases that
        // band, and the second paints it in mStrokeColor. The outer half is then erased along with
        // the outside area, so a width of 3 leaves a 3-pixel ring just inside the shape.
        if (mStrokeWidth > 0) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(mStrokeWidth * 2);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(mClipPath, mPaint);

            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            mPaint.setColor(mStrokeColor);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(mClipPath, mPaint);
        }

        // DST_OUT with a white fill erases wherever it draws. The host draws into its own layer,
        // so only that layer becomes transparent outside the path.
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        Path otherPath = new Path();
        otherPath.addRect(0, 0, (int) mLayer.width(), (int) mLayer.height(), Path.Direction.CW);
        // Path.op exists from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            otherPath.op(mClipPath, Path.Op.DIFFERENCE);
        }

        canvas.drawPath(otherPath, mPaint);
    }

    public void drawableStateChanged(View view) {
        // Only views implementing CircleLayoutAttrs are handled, because the chosen colour is
        // written back through setStrokeColor.
        if( view instanceof CircleLayoutAttrs ) {
            // Rebuilds the host's state set from its flags, including checked for Checkable views,
            // so the stroke colour list can be matched against it.
            final List<Integer> csl = new ArrayList<>();
            if (view instanceof Checkable) {
                csl.add(android.R.attr.state_checkable);
                if (((Checkable) view).isChecked()) {
                    csl.add(android.R.attr.state_checked);

                }
            }

            if (view.isEnabled()) { csl.add(android.R.attr.state_enabled); }
            if (view.isFocused()) { csl.add(android.R.attr.state_focused); }
            if (view.isPressed()) { csl.add(android.R.attr.state_pressed); }
            if (view.isHovered()) { csl.add(android.R.attr.state_hovered); }
            if (view.isSelected()) { csl.add(android.R.attr.state_selected); }
            if (view.isActivated()) { csl.add(android.R.attr.state_activated); }
            if (view.hasWindowFocus()) { csl.add(android.R.attr.state_window_focused); }

            // A missing or non-stateful list leaves the colour unchanged. mDefaultStrokeColor is
            // used when no entry matches the states.
            if( mStrokeColorStateList != null && mStrokeColorStateList.isStateful() ) {
                int[] stateSet = new int[csl.size()];
                for (int i = 0; i <csl.size(); i++) { stateSet[i] = csl.get(i); }
                int color = mStrokeColorStateList.getColorForState(stateSet, mDefaultStrokeColor);
                ((CircleLayoutAttrs)view).setStrokeColor(color);
            }
        }
    }
}
