// Stand-in for Blurry 3's jp.wasabeef.blurry.internal.BlurFactor: how to blur (size of the
// source, blur radius, down-sampling and a tint colour).
package jp.wasabeef.blurry.internal;

import android.graphics.Color;

public class BlurFactor {
  public static final int DEFAULT_RADIUS = 25;
  public static final int DEFAULT_SAMPLING = 1;

  public int width;
  public int height;
  public int radius = DEFAULT_RADIUS;
  public int sampling = DEFAULT_SAMPLING;
  public int color = Color.TRANSPARENT;
}
