/*
 * Lays a guided demo over a curve: it inflates its own layout, then exposes show and hide calls
 * for tip labels, finger images, a pop-up and start, retry and example views. Callers must set the
 * curve width and height before showing any positioned tip, because the two private layout helpers
 * turn a point index and a value from 0 to 1 into margins. Index 0 is pinned to the left edge,
 * indexes up to 4 are measured from the left and higher ones from the right. The pop-up scales in
 * and out with animator sets, and the skip button reports through the listener once the view is
 * attached.
 */
package com.weltevan.toolbox.curve

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltevan.toolbox.R
import com.weltevan.toolbox.util.DpUtils

/**
 * Acts as its own click listener, so clicks on the skip label are handled in this class.
 */
class CurveMenuDemoView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs),
    View.OnClickListener {

    /**
     * Both stay 0 until their setters run; while they are 0 the curve terms in the position
     * helpers drop out and tips are placed by the dimension resources alone.
     */
    private var curveWidth: Int = 0
    private var curveHeight: Int = 0

    /**
     * Nullable, so a skip click with no listener set does nothing.
     */
    private var curveMenuDemoListener: CurveMenuDemoListener? = null

    /**
     * Inflating with this view as the parent makes the layout's children direct descendants, which
     * is what lets every findViewById call below resolve.
     */
    init {
        val layoutInflate =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflate.inflate(R.layout.curve_menu_demo_view, this)
    }


    fun setCurveViewHeight(height: Int) {
        curveHeight = height
    }

    fun setCurveViewWidth(width: Int) {
        curveWidth = width
    }

    fun setCurveMenuDemoListener(curveMenuDemoListener: CurveMenuDemoListener?) {
        this.curveMenuDemoListener = curveMenuDemoListener;
    }

    /**
     * Only the skip id is acted on; any other view routed here is ignored.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.skip) {
            if (curveMenuDemoListener != null){
                curveMenuDemoListener?.onCurveMenuDemoFinished()
            }
        }
    }

    fun hideSkipDemo() {
        findViewById<TextView>(R.id.skip).visibility = View.GONE;
    }

    /**
     * The click listener is bound when the view is attached rather than in init, so skip clicks
     * are only delivered after attachment.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<TextView>(R.id.skip).setOnClickListener(this)
    }


    /**
     * Shows the label, then moves it over the given point; index selects the horizontal slot and
     * value the height, where 1 is the top of the curve.
     */
    fun showEchoeyTip(index: Int, value: Double) {
        findViewById<TextView>(R.id.echoeyTip).setVisibility(VISIBLE)
        updateParams(findViewById<TextView>(R.id.echoeyTip), index, value)
    }

    fun showTunnelyTip(index: Int, value: Double) {
        findViewById<TextView>(R.id.tunnelyTip).setVisibility(VISIBLE)
        updateParams(findViewById<TextView>(R.id.tunnelyTip), index, value)
    }

    fun showEplosiveTip(index: Int, value: Double) {
        findViewById<TextView>(R.id.eplosiveTip).setVisibility(VISIBLE)
        updateParams(findViewById<TextView>(R.id.eplosiveTip), index, value)
    }

    fun showMuffledTip1(index: Int, value: Double) {
        findViewById<TextView>(R.id.muffledTip1).setVisibility(VISIBLE)
        updateParams(findViewById<TextView>(R.id.muffledTip1), index, value)
    }

    fun hideMuffledTip1() {
        findViewById<TextView>(R.id.muffledTip1).setVisibility(GONE)
    }

    /**
     * Hides the first muffled tip so that only one of the muffled tips is on screen at a time.
     */
    fun showMuffledTip2(index: Int, value: Double) {
        findViewById<TextView>(R.id.muffledTip1).setVisibility(GONE)
        findViewById<TextView>(R.id.muffledTip2).setVisibility(VISIBLE)
        updateParams(findViewById<TextView>(R.id.muffledTip2), index, value)
    }

    fun hideMuffledTip2() {
        findViewById<TextView>(R.id.muffledTip2).setVisibility(GONE)
    }

    /**
     * Hides both earlier muffled tips before showing the third, keeping the sequence to a single
     * visible tip.
     */
    fun showMuffledTip3(index: Int, value: Double) {
        findViewById<TextView>(R.id.muffledTip1).setVisibility(GONE)
        findViewById<TextView>(R.id.muffledTip2).setVisibility(GONE)
        findViewById<TextView>(R.id.muffledTip3).setVisibility(VISIBLE)
        updateParams(findViewById<TextView>(R.id.muffledTip3), index, value)
    }

    fun showTinnyTip(index: Int, value: Double) {
        findViewById<TextView>(R.id.tinnyTip).setVisibility(VISIBLE)
        updateParams(findViewById<TextView>(R.id.tinnyTip), index, value)
    }

    /**
     * Label and image are placed by different helpers, because the image is offset by the finger
     * dimensions and the label by the tip dimensions.
     */
    fun showThreeFingerTip(index: Int, value: Double) {
        findViewById<TextView>(R.id.threeFingerTip).setVisibility(VISIBLE)
        findViewById<ImageView>(R.id.fingerThreeImage).setVisibility(VISIBLE)
        updateFingerParams(findViewById<ImageView>(R.id.fingerThreeImage), index, value)
        updateParams(findViewById<TextView>(R.id.threeFingerTip), index, value)
    }

    fun hideThreeFinger() {
        findViewById<TextView>(R.id.threeFingerTip).setVisibility(GONE)
        findViewById<ImageView>(R.id.fingerThreeImage).setVisibility(GONE)
    }

    /**
     * Moves the image and the label by the same translationY, so they stay together without
     * another layout pass; value is in pixels, not a 0 to 1 fraction.
     */
    fun updateThreeFingerPosition(value: Double) {
        val v = findViewById<ImageView>(R.id.fingerThreeImage)
        v.translationY = value.toFloat()
        val f = findViewById<TextView>(R.id.threeFingerTip)
        f.translationY = value.toFloat()
    }

    fun showTwoFingerTip(index: Int, value: Double) {
        findViewById<TextView>(R.id.twoFingerTip).setVisibility(VISIBLE)
        findViewById<ImageView>(R.id.fingerTwoImage).setVisibility(VISIBLE)
        updateFingerParams(findViewById<ImageView>(R.id.fingerTwoImage), index, value)
        updateParams(findViewById<TextView>(R.id.twoFingerTip), index, value)
    }

    fun hideTwoFinger() {
        findViewById<TextView>(R.id.twoFingerTip).setVisibility(GONE)
        findViewById<ImageView>(R.id.fingerTwoImage).setVisibility(GONE)
    }

    fun showOneFingerTip(index: Int, value: Double) {
        findViewById<TextView>(R.id.oneFingerTip).setVisibility(VISIBLE)
        findViewById<ImageView>(R.id.fingerOneImage).setVisibility(VISIBLE)
        updateFingerParams(findViewById<ImageView>(R.id.fingerOneImage), index, value)
        updateParams(findViewById<TextView>(R.id.oneFingerTip), index, value)
    }

    fun hideOneFinger() {
        findViewById<TextView>(R.id.oneFingerTip).setVisibility(GONE)
        findViewById<ImageView>(R.id.fingerOneImage).setVisibility(GONE)
    }

    fun showCurvePop(){
        // Made visible before the scale-in starts, since an animation on a GONE view would not be
        // seen.
        findViewById<TextView>(R.id.curveDemo).setVisibility(VISIBLE)
        zoomIn(findViewById<TextView>(R.id.curveDemo),300, null)
    }

    fun hideCurvePop() {
        // GONE is only set in the end callback, so the shrink plays out before the pop-up
        // disappears.
        zoomOut(findViewById<TextView>(R.id.curveDemo), 300) {
            findViewById<TextView>(R.id.curveDemo).setVisibility(GONE)
        }
    }

    fun showIsSound(index: Int, value: Double){
        findViewById<TextView>(R.id.isSound).setVisibility(VISIBLE)
        updateParams(findViewById<TextView>(R.id.isSound), index, value)
    }

    fun hideIsSound(){
        findViewById<TextView>(R.id.isSound).setVisibility(GONE)
    }

    fun showExampleView(index: Int, value: Double){
        findViewById<TextView>(R.id.exampleView).setVisibility(VISIBLE)
        updateParams(findViewById<TextView>(R.id.exampleView), index, value)
    }

    fun hideExampleView(){
        findViewById<TextView>(R.id.exampleView).setVisibility(GONE)
    }

    fun showRetryView(){
        findViewById<TextView>(R.id.retryView).setVisibility(VISIBLE)
    }

    fun hideRetryView(){
        findViewById<TextView>(R.id.retryView).setVisibility(GONE)
    }

    fun showStartView(){
        findViewById<TextView>(R.id.curveStartView).setVisibility(VISIBLE)
    }

    fun hideStartView(){
        findViewById<TextView>(R.id.curveStartView).setVisibility(GONE)
    }


    /**
     * Same index bands as updateParams but centred on the finger width. With curveWidth 900 and
     * index 2 the base is 900/9*1 = 100 plus curve_horizontal, truncated, minus half of
     * finger_width, plus 1.2 times curve_horizontal. Index 3 adds twice curve_horizontal instead.
     */
    private fun updateFingerParams(view: View, index: Int, value: Double) {
        val params: RelativeLayout.LayoutParams = view.layoutParams as RelativeLayout.LayoutParams
        if (index == 0) {//第一个点
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            params.leftMargin = -30
        } else if (index <= 4) {//第二个到第五个点 ALIGN_PARENT_LEFT
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            if (index == 3) {
                params.leftMargin = (((curveWidth.toFloat() / 9 * (index - 1) + resources.getDimension(R.dimen.curve_horizontal))
                    .toInt() - resources.getDimension(R.dimen.finger_width) / 2).toInt() + resources.getDimension(R.dimen.curve_horizontal) * 2).toInt()
            } else {
                params.leftMargin = (((curveWidth.toFloat() / 9 * (index - 1) + resources.getDimension(R.dimen.curve_horizontal))
                    .toInt() - resources.getDimension(R.dimen.finger_width) / 2).toInt() + resources.getDimension(R.dimen.curve_horizontal) * 1.2).toInt()
            }

        } else {//第五个点之后 ALIGN_PARENT_RIGHT
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.rightMargin = ((curveWidth.toFloat() / 9 * (9 - index) - resources.getDimension(R.dimen.curve_horizontal))
                .toInt() - resources.getDimension(R.dimen.finger_width) / 2).toInt() + resources.getDimension(R.dimen.curve_horizontal).toInt()
        }

        // A larger value moves the image up. With curveHeight 400 and value 0.25 the top margin is
        // 300 plus curve_top minus finger_top; value 1 puts it at curve_top minus finger_top.
        params.topMargin = ((1 - value) * curveHeight + resources.getDimension(R.dimen.curve_top)).toInt() - resources.getDimension(R.dimen.finger_top).toInt()
        view.layoutParams = params
    }

    /**
     * Positions a tip label over a curve point. Each step of index moves it by one ninth of
     * curveWidth, and the top margin is curveHeight scaled by (1 - value), lifted by
     * curve_tip_height so the label sits above the point.
     */
    private fun updateParams(view: View, index: Int, value: Double) {
        val params: RelativeLayout.LayoutParams = view.layoutParams as RelativeLayout.LayoutParams
        if (index == 0) {//第一个点
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            params.leftMargin = -30
            // The first point uses a fixed 10dp instead of curve_top. With curveHeight 400 and
            // value 0.5 this gives 200 plus 10dp minus curve_tip_height.
            params.topMargin = (curveHeight * (1 - value) + DpUtils.dp2px(resources, 10) - resources.getDimension(R.dimen.curve_tip_height)).toInt()
        } else if (index <= 4) {//第二个到第五个点 ALIGN_PARENT_LEFT
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            // Shifted left by 20dp from the point's x. With width 900 and index 4 the point's x is
            // 300 plus curve_horizontal.
            params.leftMargin = ((curveWidth.toFloat() / 9 * (index - 1) + resources.getDimension(R.dimen.curve_horizontal))
                .toInt() - DpUtils.dp2px(resources, 20))
            params.topMargin = (curveHeight * (1 - value) + resources.getDimension(R.dimen.curve_top) - resources.getDimension(R.dimen.curve_tip_height)).toInt()
        } else {//第五个点之后 ALIGN_PARENT_RIGHT
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // Measured from the right edge: index 9 gives a curve term of 0, so the margin is
            // minus curve_horizontal, truncated, plus 40dp.
            params.rightMargin = (curveWidth.toFloat() / 9 * (9 - index) - resources.getDimension(R.dimen.curve_horizontal))
                .toInt() + DpUtils.dp2px(resources, 40)
            params.topMargin = (curveHeight * (1 - value) + resources.getDimension(R.dimen.curve_top) - resources.getDimension(R.dimen.curve_tip_height)).toInt()
        }
        view.layoutParams = params
    }

    /**
     * Hides every tip, finger image, the pop-up and the example, sound and retry views. The start
     * view and the skip label are left as they are.
     */
    fun hideAllTips(){
        findViewById<TextView>(R.id.echoeyTip).visibility = GONE
        findViewById<TextView>(R.id.tunnelyTip).visibility = GONE
        findViewById<TextView>(R.id.eplosiveTip).visibility = GONE
        findViewById<TextView>(R.id.muffledTip1).visibility = GONE
        findViewById<TextView>(R.id.muffledTip2).visibility = GONE
        findViewById<TextView>(R.id.muffledTip3).visibility = GONE
        findViewById<TextView>(R.id.tinnyTip).visibility = GONE
        findViewById<TextView>(R.id.threeFingerTip).visibility = GONE
        findViewById<TextView>(R.id.twoFingerTip).visibility = GONE
        findViewById<TextView>(R.id.oneFingerTip).visibility = GONE
        findViewById<ImageView>(R.id.fingerThreeImage).visibility = GONE
        findViewById<ImageView>(R.id.fingerTwoImage).visibility = GONE
        findViewById<ImageView>(R.id.fingerOneImage).visibility = GONE
        findViewById<TextView>(R.id.curveDemo).visibility = GONE
        findViewById<TextView>(R.id.isSound).visibility = GONE
        findViewById<TextView>(R.id.exampleView).visibility = GONE
        findViewById<TextView>(R.id.retryView).visibility = GONE
    }

    /**
     * Scales from 0 to 1 on both axes together. The overshoot interpolator takes the scale briefly
     * past 1 before it settles. The listener is added after start; the end callback still arrives
     * in a later frame, so it is not missed.
     */
    private fun zoomIn(view: View, dur: Long, onAnimationEnd: (() -> Unit)?) {
        val set = AnimatorSet()
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f)
        val animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f)
        set.setDuration(dur);
        set.interpolator = OvershootInterpolator()
        set.play(animatorX).with(animatorY);
        set.start();
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
    }

    /**
     * Ends with the view at scale 0. A later showCurvePop is unaffected, because zoomIn always
     * restarts from 0.
     */
    private fun zoomOut(view: View, dur: Long, onAnimationEnd: (() -> Unit)?) {
        val set = AnimatorSet()
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.0f)
        val animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.0f)
        set.duration = dur
        set.interpolator = AccelerateDecelerateInterpolator()
        set.play(animatorX).with(animatorY)
        set.start()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
    }

    /**
     * Single callback, raised only when the skip label is clicked and a listener has been set.
     */
    interface CurveMenuDemoListener {
        fun onCurveMenuDemoFinished()
    }
}
