// Stand-in for RollingText's com.yy.mobile.rollingtextview.RollingTextView: a text view that, on
// setText, rolls each character from the previous text to the new one along the character
// orders added (e.g. through "0123456789"), like a counter; characters not in an order simply
// roll over to the new one. Reads android:textSize, android:textColor and android:gravity.
package com.yy.mobile.rollingtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import java.util.ArrayList;
import java.util.List;

public class RollingTextView extends View {
  private static final int[] ATTRS = {
      android.R.attr.textSize, android.R.attr.textColor, android.R.attr.gravity};

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final List<CharSequence> charOrders = new ArrayList<>();
  private CharSequence previousText = "";
  private CharSequence targetText = "";
  private long animationDuration = 750L;
  private Interpolator interpolator = new LinearInterpolator();
  private ValueAnimator animator;
  private float progress = 1f;
  private int gravity = Gravity.START;

  public RollingTextView(Context context) {
    this(context, null);
  }

  public RollingTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
        context.getResources().getDisplayMetrics());
    int color = Color.BLACK;
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
      textSize = a.getDimension(0, textSize);
      color = a.getColor(1, color);
      gravity = a.getInt(2, gravity);
      a.recycle();
    }
    paint.setTextSize(textSize);
    paint.setColor(color);
  }

  public void setAnimationDuration(long duration) {
    animationDuration = duration;
  }

  public long getAnimationDuration() {
    return animationDuration;
  }

  public void setAnimationInterpolator(Interpolator interpolator) {
    this.interpolator = interpolator;
  }

  /** Adds an order characters roll along; earlier orders are tried first. */
  public void addCharOrder(CharSequence order) {
    charOrders.add(order);
  }

  public CharSequence getText() {
    return targetText;
  }

  public void setText(CharSequence text) {
    setText(text, true);
  }

  public void setText(CharSequence text, boolean animate) {
    CharSequence next = text == null ? "" : text;
    if (animator != null) {
      animator.cancel();
    }
    previousText = targetText;
    targetText = next;
    requestLayout();
    if (!animate || animationDuration <= 0) {
      progress = 1f;
      invalidate();
      return;
    }
    progress = 0f;
    animator = ValueAnimator.ofFloat(0f, 1f);
    animator.setDuration(animationDuration);
    animator.setInterpolator(interpolator);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        progress = (Float) animation.getAnimatedValue();
        invalidate();
      }
    });
    animator.start();
  }

  /** The characters column {@code i} passes through, from the previous to the new text. */
  List<Character> rollPath(int column) {
    int columns = Math.max(previousText.length(), targetText.length());
    char from = charAt(previousText, column - (columns - previousText.length()));
    char to = charAt(targetText, column - (columns - targetText.length()));
    List<Character> path = new ArrayList<>();
    for (CharSequence order : charOrders) {
      String o = order.toString();
      int start = o.indexOf(from);
      int end = o.lastIndexOf(to);
      if (start >= 0 && end >= start) {
        for (int i = start; i <= end; i++) {
          path.add(o.charAt(i));
        }
        return path;
      }
    }
    path.add(from);
    if (to != from) {
      path.add(to);
    }
    return path;
  }

  private static char charAt(CharSequence text, int index) {
    return index >= 0 && index < text.length() ? text.charAt(index) : '\0';
  }

  private float textWidth(CharSequence text) {
    return paint.measureText(text, 0, text.length());
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Paint.FontMetrics fm = paint.getFontMetrics();
    int w = (int) Math.ceil(Math.max(textWidth(previousText), textWidth(targetText)))
        + getPaddingLeft() + getPaddingRight();
    int h = (int) Math.ceil(fm.bottom - fm.top) + getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
        resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Paint.FontMetrics fm = paint.getFontMetrics();
    float lineHeight = fm.bottom - fm.top;
    int columns = Math.max(previousText.length(), targetText.length());
    float contentWidth = textWidth(targetText.length() >= previousText.length() ? targetText : previousText);
    float available = getWidth() - getPaddingLeft() - getPaddingRight();
    int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    float x = getPaddingLeft();
    if (horizontal == Gravity.CENTER_HORIZONTAL) {
      x += (available - contentWidth) / 2f;
    } else if (horizontal == Gravity.RIGHT) {
      x += available - contentWidth;
    }
    float baseline = getPaddingTop() - fm.top
        + (getHeight() - getPaddingTop() - getPaddingBottom() - lineHeight) / 2f;
    canvas.save();
    canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
        getHeight() - getPaddingBottom());
    for (int column = 0; column < columns; column++) {
      List<Character> path = rollPath(column);
      float position = Math.max(0f, Math.min(path.size() - 1, progress * (path.size() - 1)));
      int index = (int) Math.floor(position);
      float fraction = position - index;
      char current = path.get(index);
      char next = path.get(Math.min(index + 1, path.size() - 1));
      float width = Math.max(charWidth(current), charWidth(next));
      drawChar(canvas, current, x, baseline - fraction * lineHeight);
      if (fraction > 0f) {
        drawChar(canvas, next, x, baseline + (1f - fraction) * lineHeight);
      }
      x += width;
    }
    canvas.restore();
  }

  private float charWidth(char c) {
    return c == '\0' ? 0f : paint.measureText(String.valueOf(c));
  }

  private void drawChar(Canvas canvas, char c, float x, float y) {
    if (c != '\0') {
      canvas.drawText(String.valueOf(c), x, y, paint);
    }
  }
}
