/*
 * Boots the app inside Robolectric the way a device would, then reports what its first screen
 * shows. The single test looks up the manifest's launcher intent and registers each intro clip in
 * ShadowMediaPlayer's shared static registry. It builds the activity through setup, runs the main
 * looper, and hands every shown SurfaceView its surface. It then runs the looper for CLIP_MS plus
 * 5000 ms, prints the view tree through dump and, when asked, draws a PNG. The order matters: the
 * shadow player only knows sources registered before the activity gives it one, and VideoView
 * plays nothing until its surface exists.
 */
package com.weltevan.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;
import com.weltevan.soniccloud.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the program as Android would, with Robolectric as its host: the manifest's Application,
 * then the manifest's LAUNCHER activity driven through create/start/resume/visible; the host plays
 * the app's intro clips as a device's player does (a video surface, a media player that prepares and
 * completes each clip); the main looper runs past the clip and its fade; then it prints the
 * screen's view tree (each view's size in px) and, with -Dlaunch.screenshot=path (needs
 * -Drobolectric.graphicsMode=NATIVE, a native runtime for this machine: x86_64), writes a PNG of it.
 *
 * Not matched by Surefire's default includes (no Test suffix): README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
// A phone's screen (1080x1920 px), the size the tests use, rather than Robolectric's default window.
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = AppLauncher.DeviceVideoView.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // Conscrypt can't serve the backend stand-in's TLS
public class AppLauncher {

  /** The intro clips' length on this host's player. */
  private static final int CLIP_MS = 3000;

  /** Android's own VideoView over the media player (Robolectric's VideoView shadow never plays). */
  @Implements(VideoView.class)
  public static class DeviceVideoView extends ShadowSurfaceView {}

  /** The backend stand-in (stubs/com/weltevan/backend) serves the app's API on loopback before the app starts. */
  @BeforeClass
  public static void startBackend() {
    // Runs once, before the test method, so the loopback API already answers when the Application
    // and the launcher activity first reach it.
    com.weltevan.backend.BackendStandIn.start(0);
  }

  @Test
  public void launch() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    System.out.println("[launch] application: " + app.getClass().getName());
    // getLaunchIntentForPackage resolves the activity with the MAIN action and LAUNCHER category,
    // and returns null when none is declared; the early return then ends the test without failing.
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    if (intent == null) {
      System.out.println("[launch] no LAUNCHER activity in the manifest yet");
      return;
    }
    // This class name is loaded by reflection below, so the component has to name an Activity
    // subclass on the test classpath.
    String cls = intent.getComponent().getClassName();
    System.out.println("[launch] launcher activity: " + cls);

    // Each raw clip id becomes an android.resource URI; the info only applies if this key matches
    // the source the app hands its VideoView.
    for (int clip : new int[] {R.raw.soniccloud_splash_1242x2208, R.raw.soniccloud_splash_607x1080,
        R.raw.soniccloud_splash_640x960}) {
      // MediaInfo(3000, 100) is a clip lasting CLIP_MS that takes 100 ms to prepare, so a clip
      // started at once completes about 3100 ms of looper time later, well inside the idle below.
      ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(CLIP_MS, 100);
      // Reports VIDEO_RENDERING_START at offset 0, as playback begins, for info listeners that
      // wait for the first frame.
      info.scheduleInfoAtOffset(0, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
          Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + clip)), info);
    }

    @SuppressWarnings("unchecked")
    Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(cls);
    // setup() runs create, start, postCreate and resume and makes the window visible, so the decor
    // view read below is attached and laid out.
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
    ShadowLooper.idleMainLooper();
    View root = controller.get().getWindow().getDecorView().getRootView();
    // VideoView opens its media player only once its surface is created, so without this no clip
    // would start during the idle that follows.
    createSurfaces(root);
    // past the clip, the splash's fade and the controls' entrance
    ShadowLooper.idleMainLooper(CLIP_MS + 5000, java.util.concurrent.TimeUnit.MILLISECONDS);
    dump(root, "  ");

    String shot = System.getProperty("launch.screenshot");
    if (shot != null && !shot.isEmpty()) {
      // The bitmap takes the root's laid-out size, 1080x1920 under the configured qualifiers;
      // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height.
      Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bmp));
      File out = new File(shot);
      // getAbsoluteFile gives a bare file name a parent, the working directory, where
      // getParentFile would otherwise return null.
      out.getAbsoluteFile().getParentFile().mkdirs();
      try (FileOutputStream fos = new FileOutputStream(out)) {
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
      }
      System.out.println("[launch] screenshot: " + out.getAbsolutePath());
    }
  }

  /** The window system gives each shown SurfaceView its surface. */
  private static void createSurfaces(View v) {
    // isShown holds only when the view and every ancestor are VISIBLE and it is attached, so
    // hidden surfaces get no callbacks.
    if (v instanceof SurfaceView && v.isShown()) {
      SurfaceHolder holder = ((SurfaceView) v).getHolder();
      // The callbacks are copied into an array first, so one that adds or removes a callback
      // inside surfaceCreated doesn't change the collection being walked.
      for (SurfaceHolder.Callback callback
          : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
        callback.surfaceCreated(holder);
      }
    } else if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        createSurfaces(g.getChildAt(i));
      }
    }
  }

  private static void dump(View v, String indent) {
    String id = "";
    if (v.getId() != View.NO_ID) {
      try {
        // Resources.NotFoundException is a RuntimeException, so it is caught here and id stays
        // empty.
        id = " @" + v.getResources().getResourceEntryName(v.getId());
      } catch (RuntimeException ignored) {
        // ids made in code have no entry name
      }
    }
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println("[launch]" + indent + v.getClass().getSimpleName() + id + text + " " + v.getWidth() + "x" + v.getHeight()
        + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)") + (v.getAlpha() < 1 ? " (alpha " + v.getAlpha() + ")" : ""));
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        dump(g.getChildAt(i), indent + "  ");
      }
    }
  }
}
