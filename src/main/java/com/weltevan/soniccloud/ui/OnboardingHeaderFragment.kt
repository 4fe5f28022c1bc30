/*
 * Drives the onboarding header's logo, which is either a Lottie animation view or a static image,
 * with only one of the two shown at a time. onViewCreated hides both and wires the back button.
 * onVideoCompleted then places the logo over the splash video's logo, or at a default spot, and
 * fades it in. The login and registration transitions play a Lottie file forward, and
 * reverseTransition plays it backward from its last frame. startAnimation and endAnimation slide
 * the content view up or down.
 */
package com.weltevan.soniccloud.ui

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.weltevan.soniccloud.App
import com.weltevan.soniccloud.R
import kotlin.math.abs

class OnboardingHeaderFragment : OnboardingBaseFragment() {
    /**
     * Set true by startAnimation and false by endAnimation, so callers can tell which way the
     * content was last moved.
     */
    var animationStarted = false
    /**
     * Both process flags block a transition from replaying, and only reverseTransition clears
     * them.
     */
    private var loginProcess = false
    private var registrationProcess = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.onboarding_header, container, false)
    }

    /**
     * The first call plays sign_up.json forward. A second call before reverseTransition swaps to
     * the static name_logo image instead.
     */
    fun startRegistrationTransition() {
        if (view?.findViewById<View?>(R.id.animLogoImage) != null
            && view?.findViewById<View?>(R.id.logoImage) != null
        ) {
            if (!registrationProcess) {
                view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.logoImage).visibility = View.GONE
                registrationProcess = true

                view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).setAnimation("sign_up.json")
                // abs keeps playback forward, because reverseTransition leaves the speed negative.
                view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).speed =
                    abs(view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).speed)
                view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).playAnimation()
            } else {
                view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).visibility = View.GONE
                view!!.findViewById<ImageView>(R.id.logoImage).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.logoImage).setImageResource(R.drawable.name_logo)
            }
        }
    }

    /**
     * Unlike the registration path there is no else branch, so repeat calls do nothing until
     * reverseTransition resets loginProcess.
     */
    fun startLoginTransition() {
        if (view?.findViewById<View?>(R.id.animLogoImage) != null
            && view?.findViewById<View?>(R.id.logoImage) != null
        ) {
            if (!loginProcess) {
                view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.logoImage).visibility = View.GONE
                loginProcess = true
                view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).setAnimation("sign_in.json")

                view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).speed = abs(view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).speed)
                view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).playAnimation()
            }
        }
    }

    fun reverseTransition() {
        // Skips UI work once the host is finishing or destroyed; isDestroyed exists only from API
        // 17, hence the version check.
        if (activity?.isFinishing == true
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity?.isDestroyed == true
        ) {
            return
        }
        if (view?.findViewById<View?>(R.id.animLogoImage) != null
            && view?.findViewById<View?>(R.id.logoImage) != null
        ) {
            loginProcess = false
            registrationProcess = false
            view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.logoImage).visibility = View.GONE
            // Starting at progress 1 with a negative speed plays whichever file is loaded from its
            // end back to frame 0.
            view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).setProgress(1f)
            view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).speed = -abs(view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).speed)
            view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).playAnimation()
        }
    }

    /**
     * Shows the given drawable statically and leaves the transition flags untouched.
     */
    fun updateLogo(resId: Int) {
        if (view?.findViewById<View?>(R.id.animLogoImage) != null && view?.findViewById<View?>(
                R.id.logoImage
            ) != null
        ) {
            view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).visibility =
                View.GONE
            view!!.findViewById<ImageView>(R.id.logoImage).visibility =
                View.VISIBLE
            view!!.findViewById<ImageView>(R.id.logoImage).setImageResource(resId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both logo views stay hidden until onVideoCompleted fades the animation view in.
        this.view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).visibility =
            View.GONE
        this.view!!.findViewById<ImageView>(R.id.logoImage).visibility =
            View.GONE
        visibilityBackImage(View.GONE)
        (this.view!!.findViewById<View?>(R.id.backImage) as ImageView).setOnClickListener { (getActivity() as OnboardingActivity).onBack() }

        // Without the splash animation, the logo appears at once with the default placement,
        // because viewResource is null.
        if (!App.instance.shouldPlaySplashAnim) {
            onVideoCompleted()
        }
    }

    fun visibilityBackImage(visibility: Int) {
        val backImg = view?.findViewById<ImageView?>(R.id.backImage)
        backImg?.visibility = visibility
    }

    /**
     * viewResource is the raw splash video id, and it picks how the logo is sized and positioned
     * to sit over that video.
     */
    fun onVideoCompleted(viewResource: Int? = null) {
        if (activity?.isFinishing == true
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity?.isDestroyed == true
        ) {
            return
        }
        // A visible, fully opaque animation view means the fade already ran, so repeat calls
        // return without restarting it.
        if (view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).visibility == View.VISIBLE && view!!.findViewById<View>(
                R.id.animLogoImage
            ).getAlpha() == 1.0f
        ) {
            //onboarding is already animated
            return
        }
        view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).layoutParams.let {
            updateParams(
                viewResource,
                it as RelativeLayout.LayoutParams
            )
        }
        view!!.findViewById<ImageView>(R.id.logoImage).layoutParams.let {
            updateParams(
                viewResource,
                it as RelativeLayout.LayoutParams
            )
        }

        // The file is loaded but not played here; only the alpha fade from 0 to 1 over 400 ms
        // runs.
        view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).setAnimation("sign_up.json")
        view!!.findViewById<LottieAnimationView>(R.id.animLogoImage).visibility = View.VISIBLE

        val anim = ObjectAnimator.ofFloat(view?.findViewById<View>(R.id.animLogoImage), "alpha", 0f, 1f)
        anim.duration = 400
        anim.start()
    }

    /**
     * A null or unrecognised id gets the header_padding top margin and horizontal centring. For a
     * known video, the logo box and offsets are in the video's native pixels, multiplied by the
     * cover scale, minus half of the overflow cropped off each side.
     */
    private fun updateParams(resId: Int?, params: RelativeLayout.LayoutParams) {
        if (resId == null) {
            params.topMargin = resources.getDimensionPixelSize(R.dimen.header_padding)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            return
        }
        val metrics = resources.displayMetrics
        val w = metrics.widthPixels
        val h = metrics.heightPixels
        when (resId) {
            R.raw.soniccloud_splash_1242x2208 -> {
                val scale = calculateScale(w, h, 1242, 2208)

                val imgDim = (397.34 * scale).toInt()
                params.height = imgDim
                params.width = imgDim

                // For a 1080x2340 screen, scale is about 1.0598, so imgDim is 421. leftMargin is
                // 463.61 minus (1316.25 - 1080) / 2, which is 345. topMargin is 330, since the
                // height overflow is 0.
                params.leftMargin = ((437.46 * scale) - (1242 * scale - w) / 2).toInt()
                params.topMargin = ((311.75 * scale) - (2208 * scale - h) / 2).toInt()
            }

            R.raw.soniccloud_splash_640x960 -> {
                val scale = calculateScale(w, h, 640, 960)

                val imgDim = (172.56 * scale).toInt()
                params.height = imgDim
                params.width = imgDim

                params.leftMargin = ((240.27 * scale) - (640 * scale - w) / 2).toInt()
                params.topMargin = ((135.43 * scale) - (960 * scale - h) / 2).toInt()
            }

            R.raw.soniccloud_splash_607x1080 -> {
                val scale = calculateScale(w, h, 607, 1080)

                val imgDim = (194.14 * scale).toInt()
                params.height = imgDim
                params.width = imgDim

                params.leftMargin = ((213.80 * scale) - (607 * scale - w) / 2).toInt()
                params.topMargin = ((152.36 * scale) - (1080 * scale - h) / 2).toInt()
            }

            else -> {
                params.topMargin = resources.getDimensionPixelSize(R.dimen.header_padding)
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
        }
    }

    /**
     * Inflates the upward translate animator and runs it on the content view, skipping this once
     * the host is finishing or destroyed.
     */
    fun startAnimation() {
        if (activity?.isFinishing == true
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity?.isDestroyed == true
        ) {
            return
        }
        val animator = AnimatorInflater.loadAnimator(
            activity, R.animator.onboard_header_translate_top
        )
        animator.setTarget(view?.findViewById<View>(R.id.content))
        animator.start()
        animationStarted = true
    }

    /**
     * Counterpart of startAnimation: it runs the downward animator and clears animationStarted.
     */
    fun endAnimation() {
        if (activity?.isFinishing == true
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity?.isDestroyed == true
        ) {
            return
        }
        val animator = AnimatorInflater.loadAnimator(
            activity, R.animator.onboard_header_translate_bottom
        )
        animator.setTarget(view?.findViewById<View>(R.id.content))
        animator.start()
        animationStarted = false
    }

    /**
     * Picks the larger of the two fit ratios so the video covers the whole screen. For a 1080x2340
     * screen and a 1242x2208 video, the width ratio gives a height of 1920, which is less than
     * 2340, so the height ratio 2340/2208 ≈ 1.0598 is used.
     */
    private fun calculateScale(screenWidth: Int, screenHeight: Int, natWidth: Int, natHeight: Int): Float {
        val scale: Float = if ((screenWidth / natWidth.toFloat()) * natHeight.toFloat() < screenHeight.toFloat()) {
            screenHeight / natHeight.toFloat()
        } else {
            screenWidth / natWidth.toFloat()
        }
        return scale
    }

    companion object {
        /**
         * Attaches an empty argument Bundle; the fragment reads no arguments.
         */
        fun newInstance(): OnboardingHeaderFragment {
            val fragment = OnboardingHeaderFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }
}
