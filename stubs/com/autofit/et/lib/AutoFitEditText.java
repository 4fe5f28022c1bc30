// Stand-in for AutoFitEditText's com.autofit.et.lib.AutoFitEditText: an EditText that shrinks its
// text size (down to a minimum) so the text fits on one line of its width, and grows back up to
// the size it was given when the text gets shorter.
package com.autofit.et.lib;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class AutoFitEditText extends EditText {
  private float maxTextSize;
  private float minTextSize;
  private boolean fitting;

  public AutoFitEditText(Context context) {
    super(context);
    init();
  }

  public AutoFitEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AutoFitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    maxTextSize = getTextSize();
    minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
        getResources().getDisplayMetrics());
    setMaxLines(1);
  }

  /** Smallest size (px) the text may shrink to. */
  public void setMinTextSize(float minTextSizePx) {
    minTextSize = minTextSizePx;
    refit();
  }

  @Override
  public void setTextSize(int unit, float size) {
    super.setTextSize(unit, size);
    if (!fitting) {
      maxTextSize = getTextSize();
      refit();
    }
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    refit();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (w != oldw) {
      refit();
    }
  }

  private void refit() {
    if (maxTextSize == 0f) {
      return; // still in the super constructor
    }
    int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
    if (available <= 0) {
      return;
    }
    CharSequence text = getText();
    String s = text == null ? "" : text.toString();
    TextPaint paint = new TextPaint(getPaint());
    float size = maxTextSize;
    paint.setTextSize(size);
    while (size > minTextSize && paint.measureText(s) > available) {
      size = Math.max(minTextSize, size - 1f);
      paint.setTextSize(size);
    }
    if (size != getTextSize()) {
      fitting = true;
      try {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
      } finally {
        fitting = false;
      }
    }
  }
}
