// Stand-in for MaterialEditText's com.rengwuxian.materialedittext.MaterialEditText (the served
// artifact is built on the old support library): an EditText with a material underline that
// takes the accent colour while focused and the error colour while an error is set.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaterialEditText extends EditText {
  private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int baseColor = Color.GRAY;
  private int primaryColor;
  private int errorColor = 0xFFE7492E;

  public MaterialEditText(Context context) {
    super(context);
    init(context);
  }

  public MaterialEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * The AttributeSet is never read here, so XML attributes of the library leave the look
   * unchanged.
   */
  private void init(Context context) {
    TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
    primaryColor = a.getColor(0, 0xFF009688);
    a.recycle();
    baseColor = getCurrentHintTextColor();
  }

  @Override
  public void setError(CharSequence error) {
    // Passes the error on to EditText, so the platform popup shows; MaterialEditText draws the
    // error text under its line instead.
    super.setError(error);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float density = getResources().getDisplayMetrics().density;
    boolean focused = hasFocus();
    linePaint.setColor(getError() != null ? errorColor : (focused ? primaryColor : baseColor));
    float thickness = (focused || getError() != null ? 2 : 1) * density;
    float bottom = getScrollY() + getHeight() - getPaddingBottom() / 2f;
    canvas.drawRect(getScrollX() + getPaddingLeft(), bottom - thickness,
        getScrollX() + getWidth() - getPaddingRight(), bottom, linePaint);
  }
}
