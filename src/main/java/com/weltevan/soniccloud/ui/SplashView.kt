/*
 * Shows a splash overlay that plays either a one-shot frame animation or a raw intro video, and
 * calls onCompleted once that content ends, fails or is skipped. initView binds the inflated child
 * views when the view is constructed. The caller must assign onCompleted before prepareIntroVideo,
 * because the animation and player callbacks invoke it directly. prepareIntroVideo picks the path
 * from its flag; the video path chooses a clip by screen size and then resizes the player on a
 * posted callback. Afterwards, stop or startDismissAnimation hides the view, and
 * releaseImageViewResource frees the animation's bitmaps.
 */
package com.weltevan.soniccloud.ui

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnInfoListener
import android.media.MediaPlayer.OnPreparedListener
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView

import com.weltevan.soniccloud.App
import com.weltevan.soniccloud.R

class SplashView : FrameLayout {

    private lateinit var videoView: VideoView
    private lateinit var imageView: ImageView
    private lateinit var container: FrameLayout
    private lateinit var flSplash: FrameLayout
    /**
     * Reading this lateinit property before it is set throws UninitializedPropertyAccessException,
     * so a completion callback that fires first would crash.
     */
    lateinit var onCompleted: () -> Unit
    private var logged = false
    /**
     * Holds the raw id of the chosen clip; it is assigned only on the video path and stays null
     * after the frame animation path.
     */
    var videoResource: Int? = null

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    private fun initView(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // inflate with a root attaches the layout and returns the root, this FrameLayout, so the
        // cast holds and the lookups search the inflated children.
        val view = inflater.inflate(R.layout.splash_layout, this) as FrameLayout
        videoView = view.findViewById(R.id.splash_video_view)
        imageView = view.findViewById(R.id.splash_image)
        container = view.findViewById(R.id.container);
        flSplash = view.findViewById(R.id.fl_splash)
    }

    fun setOnCompletionListener(onCompleted: () -> Unit) {
        this.onCompleted = onCompleted
    }

    fun prepareIntroVideo(logged: Boolean) {
        this.logged = logged
        if (logged) {
            imageView.visibility = View.VISIBLE
            videoView.visibility = View.GONE
            val drawable = resources.getDrawable(R.drawable.splash_anim) as AnimationDrawable

            // The anonymous subclass's onAnimationFinish hook calls onCompleted, so the last frame
            // ends the splash the same way video completion does.
            val anim: SplashAnimationDrawable = object : SplashAnimationDrawable(drawable) {
                override fun onAnimationFinish() {
                    onCompleted()
                }

                override fun onAnimationStart() {}
            }
            anim.setOneShot(true)
            imageView.setImageDrawable(anim)
            anim.start()
        } else {
            // Show intro video
            imageView.visibility = View.GONE
            videoView.visibility = View.VISIBLE

            val dm = resources.displayMetrics
            var videosId: Int
            // Examples: 1080x2340 picks the 1242x2208 clip; 720x1280 has ratio 1.78 and picks
            // 607x1080; 800x1280 has ratio 1.6 and picks 640x960.
            if (dm.heightPixels >= 2000) {
                videosId = R.raw.soniccloud_splash_1242x2208
            } else {
                if ((dm.heightPixels.toFloat() / dm.widthPixels) > 1.7) {
                    videosId = R.raw.soniccloud_splash_607x1080
                } else {
                    videosId = R.raw.soniccloud_splash_640x960
                }
            }

            videoResource = videosId
            // The white background covers the player until the info listener sees the first
            // rendered frame and makes it transparent.
            videoView.setBackgroundColor(Color.WHITE)
            val uri = Uri.parse(
                ("android.resource://" + context.packageName) + "/raw/" + videosId
            )
            videoView.setVideoURI(uri)
            videoView.setOnPreparedListener(OnPreparedListener { arg0 ->
                if (arg0 != null) {
                    arg0.setOnInfoListener(OnInfoListener { mp, what, extra ->
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // video started; hide the placeholder
                            videoView.setBackgroundColor(Color.TRANSPARENT)
                            return@OnInfoListener true
                        }
                        false
                    })
                }
                // When the app flag is false, the prepared video is never started and the splash
                // completes immediately.
                if (App.instance.shouldPlaySplashAnim) {
                    videoView.start()
                } else {
                    onCompleted()
                }
            })
            videoView.setOnCompletionListener { onCompleted() }
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // does not also fire the completion listener, which would call onCompleted a second
            // time.
            videoView.setOnErrorListener(OnErrorListener { mp, what, extra ->
                onCompleted()
                true
            })
            videoView.post(Runnable { this@SplashView.setDimension() })
        }
    }

    /**
     * Scales the player to cover the whole screen. For a 1080x2340 screen (ratio 2.17) with video
     * ratio 1.78, the height is 2340 and the width is 1316. For 768x1024 (ratio 1.33) with video
     * ratio 1.5, the width is 768 and the height is 1152; the overflow extends past the screen
     * edges.
     */
    private fun setDimension() {
        val videoProportion = videoProportion
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        val screenProportion = height.toFloat() / width.toFloat()
        val lp = videoView.layoutParams
        if (videoProportion < screenProportion) {
            lp.height = height
            lp.width = (height.toFloat() / videoProportion).toInt()
        } else {
            lp.width = width
            lp.height = (width.toFloat() * videoProportion).toInt()
        }
        videoView.layoutParams = lp
    }

    /**
     * Returns height/width of the clip chosen by the same thresholds as prepareIntroVideo:
     * 2208/1242, 1080/607 and 960/640. Both branch sets must change together.
     */
    private val videoProportion: Float
        get() {
            val screenWidth = resources.displayMetrics.widthPixels
            val screenHeight = resources.displayMetrics.heightPixels
            if (screenHeight >= 2000) {
                return 1.777777778f
            }
            return if ((screenHeight.toFloat() / screenWidth.toFloat()) > 1.7) {
                1.779242174f
            } else {
                1.5f
            }
        }

    /**
     * Stays false on the frame animation path, because the player is never started there.
     */
    fun isPlaying(): Boolean {
        return videoView.isPlaying
    }

    /**
     * Hides the view at once with no fade.
     */
    fun stop() {
        videoView.stopPlayback()
        visibility = View.GONE
    }

    /**
     * The view becomes GONE only when the fade ends; a cancelled animation leaves it visible.
     */
    fun startDismissAnimation() {
        val animatorSet = AnimatorInflater
            .loadAnimator(context, R.animator.fade_out)
        animatorSet.setTarget(this)
        animatorSet.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    this@SplashView.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        animatorSet.start()
    }

    /**
     * Returns early on a null drawable and ignores any drawable that is not an AnimationDrawable.
     * Recycled frames cannot be drawn again, so call this only after the splash is hidden.
     */
    fun releaseImageViewResource() {
        if (imageView.getDrawable() == null) {
            return
        }
        if (imageView.getDrawable() is AnimationDrawable) {
            val animation = imageView.getDrawable() as AnimationDrawable
            animation.stop()
            for (i in 0 until animation.numberOfFrames) {
                val drawable = animation.getFrame(i)
                if (drawable is BitmapDrawable) {
                    val bitmapDrawable = drawable
                    bitmapDrawable.bitmap.recycle()
                }
                // Clearing the callbacks detaches each frame and the animation from the ImageView.
                drawable.setCallback(null)
            }
            animation.setCallback(null)
        }
    }

    companion object {
        private const val TAG: String = "SplashView"
    }
}
