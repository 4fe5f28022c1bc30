// Stand-in for RealtimeBlurView's com.github.mmin18.widget.RealtimeBlurView: a view that shows
// the window content behind it blurred (before each frame the window is drawn, without this
// view, into a down-sampled bitmap, box-blurred in plain Java instead of with RenderScript) and
// tinted with an overlay colour.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

public class RealtimeBlurView extends View {
  private float blurRadius;
  private float downsampleFactor = 4f;
  private int overlayColor = 0xAAFFFFFF;

  private Bitmap blurred;
  private static int rendering; // blur views drawing the window now
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private final Rect src = new Rect();
  private final Rect dst = new Rect();

  private final ViewTreeObserver.OnPreDrawListener preDrawListener =
      new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          if (isShown() && getWidth() > 0 && getHeight() > 0) {
            renderBehind();
          }
          return true;
        }
      };

  public RealtimeBlurView(Context context) {
    this(context, null);
  }

  public RealtimeBlurView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Only the 10dp default radius is set here. The library's constructor also reads the blur
    // radius, downsample factor and overlay colour from XML attributes, which are ignored here.
    blurRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
        context.getResources().getDisplayMetrics());
  }

  public void setBlurRadius(float radius) {
    if (blurRadius != radius) {
      blurRadius = radius;
      invalidate();
    }
  }

  public void setDownsampleFactor(float factor) {
    if (factor <= 0) {
      throw new IllegalArgumentException("Downsample factor must be greater than 0.");
    }
    if (downsampleFactor != factor) {
      downsampleFactor = factor;
      invalidate();
    }
  }

  public void setOverlayColor(int color) {
    if (overlayColor != color) {
      overlayColor = color;
      invalidate();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    getViewTreeObserver().addOnPreDrawListener(preDrawListener);
  }

  @Override
  protected void onDetachedFromWindow() {
    getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    blurred = null;
    super.onDetachedFromWindow();
  }

  /** Draws the window (this view skipped) under our bounds into the blurred bitmap. */
  private void renderBehind() {
    View root = getRootView();
    int w = Math.max(1, (int) (getWidth() / downsampleFactor));
    int h = Math.max(1, (int) (getHeight() / downsampleFactor));
    if (blurred == null || blurred.getWidth() != w || blurred.getHeight() != h) {
      blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }
    int[] rootLocation = new int[2];
    int[] location = new int[2];
    root.getLocationInWindow(rootLocation);
    getLocationInWindow(location);
    Canvas canvas = new Canvas(blurred);
    canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
    canvas.scale(1f / downsampleFactor, 1f / downsampleFactor);
    canvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
    rendering++;
    try {
      root.draw(canvas);
    } finally {
      rendering--;
    }
    // The radius is only divided by the factor: 200px at factor 4 gives 50. The library instead
    // caps that radius at 25 and raises the factor to 8.
    boxBlur(blurred, Math.round(blurRadius / downsampleFactor));
  }

  @Override
  public void draw(Canvas canvas) {
    if (rendering > 0) {
      return; // no blur view (this one or another) is part of what a blur view blurs
    }
    super.draw(canvas);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (blurred != null) {
      src.set(0, 0, blurred.getWidth(), blurred.getHeight());
      dst.set(0, 0, getWidth(), getHeight());
      canvas.drawBitmap(blurred, src, dst, paint);
    }
    canvas.drawColor(overlayColor);
  }

  /** Three running-average passes each way (close to a gaussian of the radius). */
  private static void boxBlur(Bitmap bitmap, int r) {
    // A blur radius of 0 leaves the copy unblurred but still drawn. When the radius is 0, the
    // library draws no copy at all, only the overlay.
    if (r <= 0) {
      return;
    }
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    int[] a = new int[w * h];
    int[] b = new int[w * h];
    bitmap.getPixels(a, 0, w, 0, 0, w, h);
    for (int pass = 0; pass < 3; pass++) {
      pass(a, b, w, h, r, true);
      pass(b, a, w, h, r, false);
    }
    bitmap.setPixels(a, 0, w, 0, 0, w, h);
  }

  private static void pass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
    int lines = horizontal ? h : w;
    int len = horizontal ? w : h;
    int step = horizontal ? 1 : w;
    int window = 2 * r + 1;
    for (int line = 0; line < lines; line++) {
      int base = horizontal ? line * w : line;
      long sa = 0, sr = 0, sg = 0, sb = 0;
      for (int i = -r; i <= r; i++) {
        int p = in[base + clamp(i, len) * step];
        sa += p >>> 24; sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff;
      }
      for (int i = 0; i < len; i++) {
        out[base + i * step] = (int) ((sa / window) << 24 | (sr / window) << 16 | (sg / window) << 8 | (sb / window));
        int add = in[base + clamp(i + r + 1, len) * step];
        int sub = in[base + clamp(i - r, len) * step];
        sa += (add >>> 24) - (sub >>> 24);
        sr += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
        sg += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
        sb += (add & 0xff) - (sub & 0xff);
      }
    }
  }

  private static int clamp(int i, int len) {
    return i < 0 ? 0 : (i >= len ? len - 1 : i);
  }
}
