// Stand-in for Blurry 3's jp.wasabeef.blurry.Blurry (the members the app calls): ImageComposer
// blurs a snapshot of a view into an ImageView (or hands it to a listener); delete removes a blur
// overlay (a child tagged by Blurry) from a ViewGroup.
package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

public class Blurry {
  public static final String TAG = Blurry.class.getSimpleName();

  public static void delete(ViewGroup target) {
    View view = target.findViewWithTag(TAG);
    if (view != null) {
      target.removeView(view);
    }
  }

  public static class ImageComposer {
    public interface ImageComposerListener {
      void onImageReady(BitmapDrawable drawable);
    }

    private final Context context;
    private final View capture;
    private final BlurFactor factor;
    private final boolean async;
    private final ImageComposerListener listener;

    public ImageComposer(Context context, View capture, BlurFactor factor, boolean async,
        ImageComposerListener listener) {
      this.context = context;
      this.capture = capture;
      this.factor = factor;
      this.async = async;
      this.listener = listener;
    }

    /** Blurs the captured view's current drawing into {@code target} (or the listener). */
    public void into(final ImageView target) {
      factor.width = capture.getMeasuredWidth();
      factor.height = capture.getMeasuredHeight();
      final Bitmap snapshot = Blur.capture(capture, factor);
      if (async) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
          @Override
          public void run() {
            final BitmapDrawable drawable = blur(snapshot);
            main.post(new Runnable() {
              @Override
              public void run() {
                deliver(target, drawable);
              }
            });
          }
        }, "Blurry").start();
      } else {
        deliver(target, blur(snapshot));
      }
    }

    private BitmapDrawable blur(Bitmap snapshot) {
      return new BitmapDrawable(context.getResources(), Blur.of(snapshot, factor));
    }

    private void deliver(ImageView target, BitmapDrawable drawable) {
      if (listener != null) {
        listener.onImageReady(drawable);
      } else {
        target.setImageDrawable(drawable);
      }
    }
  }
}
