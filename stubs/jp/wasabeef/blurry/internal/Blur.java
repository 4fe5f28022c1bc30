// Part of the Blurry 3 stand-in (jp.wasabeef.blurry.internal.Blur): draws a view into a
// down-sampled bitmap and blurs it with a three-pass box blur (close to a gaussian), in plain Java
// on the bitmap's pixels.
package jp.wasabeef.blurry.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

public final class Blur {
  private Blur() {}

  /** The view's current drawing, scaled down by factor.sampling. */
  public static Bitmap capture(View view, BlurFactor factor) {
    int sampling = Math.max(1, factor.sampling);
    // A size that rounds down to zero becomes one pixel in this stub, unlike Blurry, whose blur
    // returns null when width or height divided by sampling is zero.
    int width = Math.max(1, factor.width / sampling);
    int height = Math.max(1, factor.height / sampling);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.scale(1f / sampling, 1f / sampling);
    view.draw(canvas);
    return bitmap;
  }

  /** Blurs {@code source} (already down-sampled) in place and tints it with factor.color. */
  public static Bitmap of(Bitmap source, BlurFactor factor) {
    int w = source.getWidth();
    int h = source.getHeight();
    int[] pixels = new int[w * h];
    source.getPixels(pixels, 0, w, 0, 0, w, h);
    int radius = Math.max(0, factor.radius);
    if (radius > 0) {
      int[] tmp = new int[w * h];
      for (int pass = 0; pass < 3; pass++) {
        boxBlur(pixels, tmp, w, h, radius, true);
        boxBlur(tmp, pixels, w, h, radius, false);
      }
    }
    source.setPixels(pixels, 0, w, 0, 0, w, h);
    if (factor.color != 0) {
      Paint paint = new Paint();
      paint.setColorFilter(new PorterDuffColorFilter(factor.color, PorterDuff.Mode.SRC_ATOP));
      new Canvas(source).drawBitmap(source.copy(Bitmap.Config.ARGB_8888, false), 0, 0, paint);
    }
    // The blurred bitmap keeps its down-sampled size here, unlike Blurry, which scales it back up
    // to factor.width by factor.height when sampling is above 1.
    return source;
  }

  /** One running-average pass along rows (horizontal) or columns. */
  static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
    int lines = horizontal ? h : w;
    int len = horizontal ? w : h;
    int step = horizontal ? 1 : w;
    int window = 2 * r + 1;
    for (int line = 0; line < lines; line++) {
      int base = horizontal ? line * w : line;
      long a = 0, red = 0, g = 0, b = 0;
      for (int i = -r; i <= r; i++) {
        int p = in[base + clamp(i, len) * step];
        a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
      }
      for (int i = 0; i < len; i++) {
        out[base + i * step] = (int) ((a / window) << 24 | (red / window) << 16 | (g / window) << 8 | (b / window));
        int add = in[base + clamp(i + r + 1, len) * step];
        int sub = in[base + clamp(i - r, len) * step];
        a += (add >>> 24) - (sub >>> 24);
        red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
        g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
        b += (add & 0xff) - (sub & 0xff);
      }
    }
  }

  private static int clamp(int i, int len) {
    return i < 0 ? 0 : (i >= len ? len - 1 : i);
  }
}
