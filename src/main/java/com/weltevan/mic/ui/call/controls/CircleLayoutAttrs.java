/*
 * Declares the shape and stroke properties that a circle-drawn view exposes, so they can be set
 * and read the same way whatever the view class is. The interface holds no state or logic of its
 * own.
 */
package com.weltevan.mic.ui.call.controls;

/**
 * Shape and stroke settings of a view drawn through CircleLayoutHelper: rounded corners (or a full
 * circle), an optional clipped background and a stroke whose colour may follow the view state.
 */
public interface CircleLayoutAttrs {
    void setClipBackground(boolean clipBackground);

    void setRoundAsCircle(boolean roundAsCircle);

    void setRadius(int radius);

    void setTopLeftRadius(int topLeftRadius);

    void setTopRightRadius(int topRightRadius);

    void setBottomLeftRadius(int bottomLeftRadius);

    void setBottomRightRadius(int bottomRightRadius);

    void setStrokeWidth(int strokeWidth);

    void setStrokeColor(int strokeColor);

    boolean isClipBackground();

    boolean isRoundAsCircle();

    /**
     * The corner radii are read back as floats although they are set as ints.
     */
    float getTopLeftRadius();

    float getTopRightRadius();

    float getBottomLeftRadius();

    float getBottomRightRadius();

    int getStrokeWidth();

    int getStrokeColor();
}
