/*
 * Hosts the curve-tuning screen. It shows the curve from the shared CurveViewController, routes
 * reset and save actions to that controller's closures and delegate, and plays scripted demos that
 * move curve points while curveMenuDemoView shows tips. All demo timing runs through one Handler.
 * Steps posted by delayStep run only while inDemoMode is true, so clearing that flag or removing
 * the handler's callbacks stops a demo part-way. The guided tutorial chains the finger demos, the
 * five button demos and an example sequence through nested postDelayed calls. The two bars,
 * actionLayout and menuLayout, swap places: one slides down, and only when that animation ends
 * does the other slide up.
 */
package com.weltevan.toolbox.curve

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.R
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.event.AudioTrackTerminatedEvent
import com.weltevan.toolbox.hpsclient.tracking.curve.CurveTracking
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.curve_layout.*

class CurveViewActivity : BaseActivity(), View.OnClickListener {

    // Keeps the status bar shown on this screen.
    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    // region Properties
    private var openedFromRefinement = false
    // Set from the intent or from saved state in onCreate. When true, the tutorial starts 500 ms
    // after creation, and it takes precedence over the refinement hint.
    internal var openedFromTutorials = false
    // Every demo and tutorial step is posted here, so removeCallbacksAndMessages(null) in
    // onCurveMenuDemoFinished and onDestroy cancels all pending steps at once.
    private val handler = Handler()
    // Anonymous Otto subscriber created in onCreate and unregistered in onDestroy. It finishes the
    // activity when an AudioTrackTerminatedEvent is posted.
    private var busEventListener: Any? = null
    // Created on first use by showDialog and reused afterwards, so its firstTutorial flag keeps
    // the value it had at creation.
    private var dialog: CurveDialog? = null

    // Shared controller instance that supplies the live model, the tuning, reset, update and save
    // closures, and the delegate this screen notifies.
    private val curveViewController: CurveViewController = CurveViewController.getInstance()
    // Only DEMO changes behaviour. In that mode, model returns the demo model and reset taps are
    // ignored.
    private var mode = CurveMode.REGULAR
    // Recomputed on every read, so it follows whatever model the controller holds at that moment.
    val model: CurveModel
        get() = if (mode == CurveMode.DEMO) CurveModel.demoModel() else curveViewController.model

    // Besides storing the flag, the setter passes it to curveView and swaps curveView's model to
    // the demo model or back to the controller's model. delayStep checks this flag before running
    // a step, so setting it to false silences every step still queued.
    var inDemoMode = false
        set(value) {
            field = value
            curveView.inDemoMode = value
            curveView.model = if (value) CurveModel.demoModel() else curveViewController.model
        }

    // Ten target values. Each button demo animates the whole curve to these before moving single
    // points, and the demos place their tips using entries by index. For example, the echoey tip
    // uses index 0 (0.45) and the muffled tip uses index 7 (0.49).
    internal val buttonsValues = listOf(0.45, 0.15, 0.13, 0.36, 0.43, 0.43,
            0.42, 0.49, 0.54, 0.55)
    // endregion

    override fun getTrackingScreenID(): String
        = if (this.openedFromRefinement) "hat_curve_hint" else "curve"

    companion object {
        private const val OPEN_FROM_REFINEMENT = "openedFromRefinement"
        private const val OPEN_FROM_TUTORIALS = "openedFromTutorials"
        private const val TAG = "CurveViewActivity"

        /**
         * Launches the screen for a result with request code 0. Both flags default to false, so a
         * plain launch shows neither the tutorial nor the hint.
         */
        fun startActivity(context: Activity, openedFromRefinement: Boolean = false,
                          openedFromTutorials: Boolean = false) {
            val intent = Intent(context, CurveViewActivity::class.java)
            intent.putExtra(OPEN_FROM_REFINEMENT, openedFromRefinement)
            intent.putExtra(OPEN_FROM_TUTORIALS, openedFromTutorials)
            context.startActivityForResult(intent, 0)
        }

    }

    private fun setMode(value: CurveMode) {
        mode = value
        drawCurve()
    }

    // Persists both launch flags so that onCreate restores them after recreation instead of
    // re-reading the intent. The 500 ms start in onCreate does not depend on saved state, so a
    // recreated screen starts the tutorial or hint again.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(OPEN_FROM_REFINEMENT, openedFromRefinement)
        outState.putBoolean(OPEN_FROM_TUTORIALS, openedFromTutorials)
    }

    // A demo may start only when neither demo overlay is visible and the model has at least one
    // value. A tap during a running button demo is therefore ignored, because
    // animateCurveToButtonsState makes curveMenuDemoView visible.
    private fun canStartDemo(): Boolean = curveDemoView.visibility != View.VISIBLE &&
            curveMenuDemoView.visibility != View.VISIBLE && model.values.isNotEmpty()

    override fun onClick(view: View) {
        when (view.id) {
            // The five demo buttons share the same guard and differ only in the demo they start.
            R.id.tooEchoey -> {
                if (!canStartDemo()) return
                startEchoeyDemo()
            }
            R.id.tooTunnelly -> {
                if (!canStartDemo()) return
                startTunnellyDemo()
            }
            R.id.tooExplosive -> {
                if (!canStartDemo()) return
                startExplosiveDemo()
            }
            R.id.tooMuffled -> {
                if (!canStartDemo()) return
                startMuffledDemo()
            }
            R.id.tooTinny -> {
                if (!canStartDemo()) return
                startTinnyDemo()
            }
            // Reset is refused while an overlay is visible or in DEMO mode. Otherwise the order
            // is: the delegate is told first, the reset closure receives the current model,
            // processing is updated, and finally the curve animates to the model's values.
            R.id.reset -> {
                if (curveDemoView.visibility == View.VISIBLE
                        || curveMenuDemoView.visibility == View.VISIBLE
                        || mode == CurveMode.DEMO) {
                    return
                }
                curveViewController.tuningDelegate?.didResetParameters()
                curveViewController.resetClosure?.invoke(model)
                curveViewController.updateProcessingClosure?.invoke()
                resetCurve()
            }
            // Saving is blocked while either overlay is visible; unlike reset, it does not check
            // the mode.
            R.id.save -> {
                if (curveDemoView.visibility == View.VISIBLE
                        || curveMenuDemoView.visibility == View.VISIBLE) {
                    return
                }
                showSaveAlert()
            }
            R.id.close -> finish()
            R.id.help -> {
                if (curveDemoView.visibility == View.VISIBLE
                        || curveMenuDemoView.visibility == View.VISIBLE) {
                    return
                }
                showTutorialHint()
            }
            R.id.openMenu -> {
                if (curveDemoView.visibility == View.VISIBLE
                        || curveMenuDemoView.visibility == View.VISIBLE)
                    curveDemoView.startOpenMenu()
                showMenu()
            }
            // Switching back to the action bar is ignored while an overlay is visible.
            R.id.closeMenu -> {
                if (curveDemoView.visibility == View.VISIBLE
                        || curveMenuDemoView.visibility == View.VISIBLE)
                    return
                showAction()
            }
        }
    }

    // Passes the name to the controller's save closure, which reports back with a nullable error.
    // endWait runs on both outcomes. Success leads to the confirmation dialog and
    // didSaveParameters, and failure leads to the retry dialog. If the closure is null, nothing
    // happens and no dialog appears.
    private fun saveParameters(name: String) {
        Logger.d(TAG, "Saving parameters...")
        curveViewController.saveProcessingClosure?.invoke(name) { error ->
            ToolApplication.app.endWait()
            if (error == null) {
                Logger.d(TAG, "Saving parameters... Done")
                showSaveSuccessAlert(name)
                curveViewController.tuningDelegate?.didSaveParameters()
            } else {
                Logger.d(TAG, "Saving parameters... Failed with error: ${error.message}")
                showSaveFailureAlert(name)
            }
        }
    }

    // Try again calls saveParameters with the same name, so retries can repeat until one succeeds
    // or the user cancels.
    private fun showSaveFailureAlert(profileName: String) {
        AlertDialog.Builder(this)
                .setMessage(R.string.saved_curve_message_failed)
                .setPositiveButton(R.string.try_again) { di, _ ->
                    di.dismiss()
                    saveParameters(profileName)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    // Done closes the screen. Keep tuning only dismisses the dialog and leaves the user on the
    // curve.
    private fun showSaveSuccessAlert(name: String) {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.saved_curve_message_success, name))
                .setPositiveButton(R.string.i_done) { di, _ ->
                    di.dismiss()
                    finish()
                }
                .setNegativeButton(R.string.keep_tuning, null)
                .show()
    }

    // Asks for a profile name in a single-line field. IME_FLAG_NO_EXTRACT_UI stops the keyboard
    // from switching to full-screen text entry in landscape.
    private fun showSaveAlert() {
        val text = EditText(this)
        with(text) {
            setHint(R.string.name)
            setSingleLine()
            setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI)
        }

        val builder = AlertDialog.Builder(this)
        with(builder) {
            setTitle(R.string.save_curve_title)
            setMessage(R.string.save_curve_message)
            setView(text)
            setPositiveButton(R.string.confirm) { _, _ ->
                val name = text.text.toString()

                // The name is trimmed and saved only if something remains, so a blank name closes
                // the dialog without saving and without any message.
                name.trim().let {
                    if (it.isNotEmpty()) {
                        saveParameters(it)
                    }
                }
            }
            setNegativeButton(R.string.cancel, null)
        }
        builder.create().show()
    }

    // Leaves demo mode, which puts the controller's model back on curveView, then animates the
    // curve to that model's values. Because the flag is cleared, any step still queued through
    // delayStep does nothing when it fires.
    internal fun resetCurve() {
        inDemoMode = false
        val values = model.values.map { it.value }.toList()
        curveView.animateCurveToValues(values)
    }

    // region Echoey demo
    private fun startEchoeyDemo() {
        // Every button demo follows this shape: track the event, enter demo mode at buttonsValues,
        // then after 600 ms show the tip and halo and schedule the point moves.
        Logger.d(TAG, "start echoey demo")
        CurveTracking(CurveTracking.Event.DEMO_ECHOEY).track()
        animateCurveToButtonsState()
        delayStep(600) {
            curveMenuDemoView.showEchoeyTip(0, buttonsValues[0])
            curveView.showHalo(arrayOf(0))
            tooEchoeySteps()
        }
    }

    // Delays are relative to the 600 ms step. Point 0 moves at 1400 ms after the tap, moves back
    // by the opposite amount at 4200 ms, and EchoeyEnd runs at 5000 ms, each only if inDemoMode is
    // still true.
    private fun tooEchoeySteps() {
        delayStep(800) {
            curveView.animateCurveToValues(0, -0.3, 800L, { curveView.invalidate() })
        }
        delayStep(3600) {
            curveView.animateCurveToValues(0, 0.3, 800L, { curveView.invalidate() })
            // The end object is built from this activity and passed as the completion callback, so
            // it goes through the same inDemoMode check.
            delayStep(800, EchoeyEnd(this))
        }
    }
    // endregion

    // region Tunnelly demo
    private fun startTunnellyDemo() {
        Logger.d(TAG, "start tunnelly demo")
        CurveTracking(CurveTracking.Event.DEMO_TUNNELY).track()
        animateCurveToButtonsState()
        delayStep(600) {
            curveMenuDemoView.showTunnelyTip(3, buttonsValues[3])
            curveView.showHalo(arrayOf(3))
            tooTunnellySteps()
        }
    }

    // Point 3 moves by -0.15 and back by 0.15, each over 1300 ms. The nested reset fires once the
    // return move has had its 1300 ms, which is 600 + 4300 + 1300 = 6200 ms after the tap.
    private fun tooTunnellySteps() {
        delayStep(1000) {
            curveView.animateCurveToValues(3, -0.15, 1300, { curveView.invalidate() })
        }
        delayStep(4300) {
            curveView.animateCurveToValues(3, 0.15, 1300, { curveView.invalidate() })
            delayStep(1300) { resetCurve() }
        }
    }
    // endregion

    // region Explosive demo
    private fun startExplosiveDemo() {
        Logger.d(TAG, "start explosive demo")
        CurveTracking(CurveTracking.Event.DEMO_EXPLOSIVE).track()
        animateCurveToButtonsState()
        delayStep(600) {
            curveMenuDemoView.showEplosiveTip(4, buttonsValues[4])
            // The halo covers points 3 and 4 while the tip sits on point 4, matching the pair
            // moved below.
            curveView.showHalo(arrayOf(3, 4))
            tooExplosiveSteps()
        }
    }

    // Both points move together, and only the call for point 4 passes the redraw callback.
    private fun tooExplosiveSteps() {
        delayStep(1000) {
            with(curveView) {
                animateCurveToValues(3, -0.15, 1300L, null)
                animateCurveToValues(4, -0.15, 1300L, { invalidate() })
            }
        }
        delayStep(4300) {
            with(curveView) {
                animateCurveToValues(3, 0.15, 1300, null)
                animateCurveToValues(4, 0.15, 1300, { invalidate() })
            }
            // ExplosiveEnd runs 600 + 4300 + 1300 = 6200 ms after the tap.
            delayStep(1300, ExplosiveEnd(this))
        }
    }
    // endregion

    // region Muffled demo
    private fun startMuffledDemo() {
        Logger.d(TAG, "start muffle demo")
        CurveTracking(CurveTracking.Event.DEMO_MUFFLED).track()
        animateCurveToButtonsState()
        delayStep(600) {
            curveMenuDemoView.showMuffledTip1(7, buttonsValues[7])
            curveView.showHalo(arrayOf(6, 7))
            tooMuffledSteps()
        }
    }

    // Four phases, relative to the 600 ms step. Points 6 and 7 rise at 1000 ms and fall at 4100
    // ms. From 5700 ms, point 7 alone dips and returns with the second tip. From 12500 ms, point 0
    // rises with the third tip, and MuffledEnd runs 4600 ms later, 17700 ms after the tap.
    private fun tooMuffledSteps() {
        delayStep(1000) {
            curveView.animateCurveToValues(6, 0.2, 1100L, null)
            curveView.animateCurveToValues(7, 0.2, 1100L, { curveView.invalidate() })
        }
        delayStep(4100) {
            curveView.animateCurveToValues(6, -0.2, 1100L, null)
            curveView.animateCurveToValues(7, -0.2, 1100L, { curveView.invalidate() })
        }
        delayStep(5700) {
            curveView.showHalo(arrayOf(7))
            curveMenuDemoView.showMuffledTip2(7, buttonsValues[7])
            delayStep(200) {
                curveView.animateCurveToValues(7, -0.1, 1000L, null)
            }
            delayStep(4500) {
                curveView.animateCurveToValues(7, 0.1, 1000L, null)
            }
        }
        delayStep(12500) {
            curveView.showHalo(arrayOf(0))
            curveMenuDemoView.showMuffledTip3(0, buttonsValues[0])
            delayStep(200) {
                curveView.animateCurveToValues(0, 0.1, 1000L, null)
            }
            delayStep(4600, MuffledEnd(this))
        }
    }
    // endregion

    // region Tinny demo
    private fun startTinnyDemo() {
        Logger.d(TAG, "start tinny demo")
        CurveTracking(CurveTracking.Event.DEMO_TINNY).track()
        animateCurveToButtonsState()
        delayStep(600) {
            curveMenuDemoView.showTinnyTip(7, buttonsValues[7])
            curveView.showHalo(arrayOf(6, 7))
            tooTinnySteps()
        }
    }

    // Points 6 and 7 drop by 0.2 and come back, each over 900 ms. The reset lands 600 + 4000 + 900
    // = 5500 ms after the tap.
    private fun tooTinnySteps() {
        delayStep(1000) {
            curveView.animateCurveToValues(6, -0.2, 900L, null)
            curveView.animateCurveToValues(7, -0.2, 900L, { curveView.invalidate() })
        }
        delayStep(4000) {
            curveView.animateCurveToValues(6, 0.2, 900L, null)
            curveView.animateCurveToValues(7, 0.2, 900L, { curveView.invalidate() })
            delayStep(900) { resetCurve() }
        }
    }
    // endregion

    // region Helper methods
    internal fun delayStep(delayMillis: Long, onCompleted: (()->Unit)? = null) {
        handler.postDelayed({
            if (inDemoMode) {
                onCompleted?.invoke()
            }
        }, delayMillis)
    }

    // Enters demo mode, shows the tip overlay with every tip hidden, animates to buttonsValues and
    // passes curveView's measured size to the overlay. Measured sizes are zero before the first
    // layout pass.
    private fun animateCurveToButtonsState() {
        inDemoMode = true
        curveMenuDemoView.hideAllTips()
        curveMenuDemoView.visibility = View.VISIBLE
        curveView.animateCurveToValues(buttonsValues)
        curveMenuDemoView.setCurveViewWidth(curveView.measuredWidth)
        curveMenuDemoView.setCurveViewHeight(curveView.measuredHeight)
    }
    // endregion

    // region open/close actions
    private fun showMenu() {
        // Slides the action bar down, and only when that animation ends hides it and slides the
        // menu bar up, so the two bars never animate in together.
        closeAction().addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                actionLayout.visibility = View.GONE
                openMenu()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
    }

    // Mirror of showMenu: the menu bar leaves first, then the action bar enters.
    private fun showAction() {
        closeMenu().addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                menuLayout.visibility = View.GONE
                openAction()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
    }

    // Starts the slide before returning the animator, so callers attach their end listener to an
    // animation that is already running. The bar is not hidden here; the caller hides it on end.
    private fun closeMenu(): Animator {
        val animator = AnimatorInflater.loadAnimator(this, R.animator.translate_to_bottom)
        animator.setTarget(menuLayout)
        animator.start()
        return animator
    }

    private fun closeAction(): Animator {
        val animator = AnimatorInflater.loadAnimator(this, R.animator.translate_to_bottom)
        animator.setTarget(actionLayout)
        animator.start()
        return animator
    }

    // Makes the bar visible before the slide so the entering animation can be seen.
    internal fun openMenu(): Animator {
        menuLayout.visibility = View.VISIBLE
        val animator = AnimatorInflater.loadAnimator(this, R.animator.translate_to_top)
        animator.setTarget(menuLayout)
        animator.start()
        return animator
    }

    private fun openAction(): Animator {
        actionLayout.visibility = View.VISIBLE
        val animator = AnimatorInflater.loadAnimator(this, R.animator.translate_to_top)
        animator.setTarget(actionLayout)
        animator.start()
        return animator
    }
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.curve_layout)
        // Keeps the screen on while this window is shown, so long demos are not cut off by the
        // screen timeout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // A fresh launch reads the flags from the intent, and a recreation reads the copies saved
        // in onSaveInstanceState.
        if (savedInstanceState == null) {
            val intent = intent
            openedFromRefinement = intent.getBooleanExtra(OPEN_FROM_REFINEMENT, false)
            openedFromTutorials = intent.getBooleanExtra(OPEN_FROM_TUTORIALS, false)
        } else {
            openedFromRefinement = savedInstanceState.getBoolean(OPEN_FROM_REFINEMENT, false)
            openedFromTutorials = savedInstanceState.getBoolean(OPEN_FROM_TUTORIALS, false)
        }

        // Otto finds @Subscribe methods on the registered object, so this anonymous object
        // receives AudioTrackTerminatedEvent and closes the screen.
        busEventListener = object : Any() {
            @Subscribe
            fun onReceiveCallTerminatedEvent(event: AudioTrackTerminatedEvent) {
                Logger.d(TAG, "call terminated")
                finish()
            }
        }

        BusProvider.bus.register(busEventListener!!)

        // Hands the controller's closures and delegate to curveView, so curveView calls them
        // directly rather than through this activity.
        curveView.tuningClosure = curveViewController.tuningClosure
        curveView.setTuningDelegate(curveViewController.tuningDelegate)
        curveView.updateProcessingClosure = curveViewController.updateProcessingClosure

        // Starts with the action bar shown and the menu bar hidden. startTutorial chooses which
        // bar to slide out based on which one is visible.
        actionLayout.visibility = View.VISIBLE
        menuLayout.visibility = View.GONE

        close.setOnClickListener(this)
        help.setOnClickListener(this)
        tooEchoey.setOnClickListener(this)
        tooTunnelly.setOnClickListener(this)
        tooExplosive.setOnClickListener(this)
        tooMuffled.setOnClickListener(this)
        tooTinny.setOnClickListener(this)
        reset.setOnClickListener(this)
        save.setOnClickListener(this)
        openMenu.setOnClickListener(this)
        closeMenu.setOnClickListener(this)

        // The first draw happens in REGULAR mode, so the controller's model is shown.
        drawCurve()

        // Callbacks from the tutorial overlay. It starts the finger demos and asks for the bar
        // swaps. When it finishes, this listener restores the menu bar, resets the curve and
        // reports didPerformAccessibilityTuning.
        curveDemoView.setDemoViewListener(object : CurveDemoView.DemoViewListener {
            override fun onStartFingerDemo() {
                showFingerDemo()
            }

            override fun onShowMenuView() {
                closeAction().addListener(OnShowMenuViewListener(this@CurveViewActivity))
            }

            override fun onDemoFinished() {
                curveDemoView.visibility = View.GONE
                menuLayout.visibility = View.VISIBLE
                actionLayout.visibility = View.GONE
                resetCurve()
                inDemoMode = false
                curveViewController.tuningDelegate?.didPerformAccessibilityTuning()
            }

            override fun onShowActionView() {
                openAction()
            }
        })

        // Ending the tip overlay also removes every pending handler callback. This stops the
        // tutorial chain and any queued demo step, not only the current demo.
        curveMenuDemoView.setCurveMenuDemoListener(object : CurveMenuDemoView.CurveMenuDemoListener {
            override fun onCurveMenuDemoFinished() {
                curveMenuDemoView.visibility = View.GONE
                curveView.hideHalo()
                resetCurve()
                inDemoMode = false
                handler.removeCallbacksAndMessages(null)
            }
        })

        // After 500 ms, the tutorial flag wins over the refinement flag; with neither flag set,
        // nothing is shown.
        handler.postDelayed({
            if (openedFromTutorials) {
                startDemo()
            } else if (openedFromRefinement) {
                showTutorialHint()
            }
        }, 500)
    }

    // Assigns the mode-dependent model and forces a redraw.
    private fun drawCurve() {
        curveView.model = model
        curveView.invalidate()
    }

    // Three-finger phase. The halo covers points 4 to 6. The curve slides up 50 dp at 800 ms and
    // back at 2600 ms, each slide lasting 800 ms. The tip is removed at 3400 ms, and the
    // two-finger phase starts 300 ms later. These posts bypass delayStep, so they run even after
    // inDemoMode is cleared.
    fun showFingerDemo() {
        inDemoMode = true
        curveMenuDemoView.hideSkipDemo()
        curveMenuDemoView.hideAllTips()
        curveMenuDemoView.visibility = View.VISIBLE
        curveMenuDemoView.setCurveViewWidth(curveView.measuredWidth)
        curveMenuDemoView.setCurveViewHeight(curveView.measuredHeight)
        curveView.showHalo(arrayOf(4, 5, 6))
        curveView.invalidate()
        // The tip is placed with the demo model's value at index 5, not with buttonsValues.
        curveMenuDemoView.showThreeFingerTip(5, CurveModel.demoModel().values[5].value)
        handler.postDelayed({ curveMoveTop() }, 800)
        handler.postDelayed({ curveMoveBottom() }, 2600)
        handler.postDelayed({
            curveView.hideHalo()
            curveView.invalidate()
            curveMenuDemoView.hideThreeFinger()
            handler.postDelayed({ showTwoFingerDemo() }, 300)
        }, 3400)
    }

    // At 1200 ms, points 3 and 5 move by 0.25 and point 4 by 0.35. The opposite amounts follow at
    // 4000 ms, and the one-finger phase begins at 5100 + 300 ms.
    private fun showTwoFingerDemo() {
        curveView.showHalo(arrayOf(3, 4))
        curveView.invalidate()
        curveMenuDemoView.showTwoFingerTip(4, CurveModel.demoModel().values[4].value)
        handler.postDelayed({
            curveView.animateCurveToValues(3, 0.25, 800L, null)
            curveView.animateCurveToValues(4, 0.35, 800L, { curveView.invalidate() })
            curveView.animateCurveToValues(5, 0.25, 800L, null)
        }, 1200)
        handler.postDelayed({
            curveView.animateCurveToValues(3, -0.25, 800L, null)
            curveView.animateCurveToValues(4, -0.35, 800L, { curveView.invalidate() })
            curveView.animateCurveToValues(5, -0.25, 800L, null)
        }, 4000)
        handler.postDelayed({
            curveView.hideHalo()
            curveView.invalidate()
            curveMenuDemoView.hideTwoFinger()
            handler.postDelayed({ showOneFingerDemo() }, 300)
        }, 5100)
    }

    // Point 3 moves by 0.4 at 1200 ms and back at 3600 ms. After the cleanup at 4500 ms, the curve
    // pop appears 300 ms later and stays for 2600 ms before startSteps runs.
    private fun showOneFingerDemo() {
        curveView.showHalo(arrayOf(3))
        curveView.invalidate()
        curveMenuDemoView.showOneFingerTip(3, CurveModel.demoModel().values[3].value)
        handler.postDelayed({
            curveView.animateCurveToValues(3, 0.4, 800L, { curveView.invalidate() })
        }, 1200)
        handler.postDelayed({
            curveView.animateCurveToValues(3, -0.4, 800L, { curveView.invalidate() })
        }, 3600)
        handler.postDelayed({
            curveView.hideHalo()
            curveView.invalidate()
            curveMenuDemoView.hideOneFinger()
            handler.postDelayed({
                curveMenuDemoView.showCurvePop()
                handler.postDelayed({
                    curveMenuDemoView.hideCurvePop()
                    startSteps()
                }, 2600)
            }, 300)
        }, 4500)
    }

    // Hides all five demo buttons and closeMenu so that each step reveals one button as it is
    // demonstrated. Echoey starts at 2600 ms and ends at 2600 + 5000 = 7600 ms, before step2 shows
    // its tip at 7500 + 600 = 8100 ms.
    private fun startSteps() {
        tooEchoey.visibility = View.INVISIBLE
        tooTunnelly.visibility = View.INVISIBLE
        tooExplosive.visibility = View.INVISIBLE
        tooMuffled.visibility = View.INVISIBLE
        tooTinny.visibility = View.INVISIBLE
        closeMenu.visibility = View.INVISIBLE
        menuLayout.visibility = View.VISIBLE
        curveView.animateCurveToValues(buttonsValues)

        handler.postDelayed({ curveMenuDemoView.showIsSound(0, buttonsValues[0]) }, 600)
        handler.postDelayed({ tooEchoey.visibility = View.VISIBLE }, 1200)
        handler.postDelayed({
            curveMenuDemoView.hideIsSound()
            curveView.visibility = View.VISIBLE
            startEchoeyDemo()
        }, 2600)
        handler.postDelayed({ step2() }, 7500)
    }

    // Each step shows a sound tip at 600 ms, reveals its button at 1200 ms and starts its demo at
    // 2600 ms. The next step's delay covers the demo: here 22000 ms against a muffled run that
    // ends at 2600 + 17700 = 20300 ms.
    private fun step2() {
        handler.postDelayed({
            curveMenuDemoView.hideAllTips()
            curveMenuDemoView.visibility = View.VISIBLE
            curveMenuDemoView.showIsSound(6, buttonsValues[6])
        }, 600)
        handler.postDelayed({ tooMuffled.visibility = View.VISIBLE }, 1200)
        handler.postDelayed({
            curveMenuDemoView.hideIsSound()
            startMuffledDemo()
        }, 2600)
        handler.postDelayed({ step3() }, 22000)
    }

    // The 8200 ms delay leaves 100 ms after the tinny run, which ends at 2600 + 5500 = 8100 ms.
    private fun step3() {
        handler.postDelayed({
            curveMenuDemoView.hideAllTips()
            curveMenuDemoView.visibility = View.VISIBLE
            curveMenuDemoView.showIsSound(6, buttonsValues[6])
        }, 600)
        handler.postDelayed({ tooTinny.visibility = View.VISIBLE }, 1200)
        handler.postDelayed({
            curveMenuDemoView.hideIsSound()
            startTinnyDemo()
        }, 2600)
        handler.postDelayed({ step4() }, 8200)
    }

    // The tunnelly run ends at 2600 + 6200 = 8800 ms, before step5 at 9200 ms.
    private fun step4() {
        handler.postDelayed({
            curveMenuDemoView.hideAllTips()
            curveMenuDemoView.visibility = View.VISIBLE
            curveMenuDemoView.showIsSound(4, buttonsValues[4])
        }, 600)
        handler.postDelayed({ tooTunnelly.visibility = View.VISIBLE }, 1200)
        handler.postDelayed({
            curveMenuDemoView.hideIsSound()
            startTunnellyDemo()
        }, 2600)
        handler.postDelayed({ step5() }, 9200)
    }

    // The explosive run also ends at 8800 ms, before showExample at 9200 ms.
    private fun step5() {
        handler.postDelayed({
            curveMenuDemoView.hideAllTips()
            curveMenuDemoView.visibility = View.VISIBLE
            curveMenuDemoView.showIsSound(5, buttonsValues[5])
        }, 600)
        handler.postDelayed({ tooExplosive.visibility = View.VISIBLE }, 1200)
        handler.postDelayed({
            curveMenuDemoView.hideIsSound()
            startExplosiveDemo()
        }, 2600)
        handler.postDelayed({ showExample() }, 9200)
    }

    // Swaps back to the action bar, re-enters demo mode at buttonsValues with the example tip on
    // point 6, and after 5000 ms plays the scripted edit.
    private fun showExample() {
        showAction()
        animateCurveToButtonsState()
        curveMenuDemoView.showExampleView(6, buttonsValues[6])
        handler.postDelayed({
            curveMenuDemoView.hideExampleView()
            showExampleStep()
        }, 5000)
    }

    // Points 6 to 8 move at 500 ms, point 8 again at 1600 ms, point 0 at 3200 ms and point 1 at
    // 4800 ms. At 5800 ms the retry view shows for 5000 ms and the curve returns to buttonsValues.
    // The start view then shows for 4000 ms, after which closeMenu is restored, both overlays are
    // hidden and the curve is reset.
    private fun showExampleStep() {
        handler.postDelayed({
            curveView.animateCurveToValues(6, 0.25, 600L, null)
            curveView.animateCurveToValues(7, 0.25, 600L, null)
            curveView.animateCurveToValues(8, 0.25, 600L, null)
        }, 500)
        handler.postDelayed({
            curveView.animateCurveToValues(8, 0.15, 600L, null)
        }, 1600)
        handler.postDelayed({
            curveView.animateCurveToValues(0, 0.25, 600L, null)
        }, 3200)
        handler.postDelayed({
            curveView.animateCurveToValues(1, 0.15, 600L, null)
        }, 4800)
        handler.postDelayed({
            curveMenuDemoView.hideAllTips()
            curveMenuDemoView.visibility = View.VISIBLE
            curveMenuDemoView.showRetryView()
            handler.postDelayed({
                curveMenuDemoView.hideRetryView()
                animateCurveToButtonsState()
                handler.postDelayed({
                    curveMenuDemoView.hideAllTips()
                    curveMenuDemoView.visibility = View.VISIBLE
                    curveMenuDemoView.showStartView()
                    handler.postDelayed({
                        curveMenuDemoView.hideStartView()
                        closeMenu.visibility = View.VISIBLE
                        curveDemoView.visibility = View.GONE
                        curveMenuDemoView.visibility = View.GONE
                        resetCurve()
                    }, 4000)
                }, 1000)
            }, 5000)
        }, 5800)
    }

    // Slides curveView up by 50 dp over 800 ms and reports each offset to the overlay so the
    // three-finger tip follows the curve. At density 2.0, the end offset is -100 px.
    private fun curveMoveTop() {
        val animator = ValueAnimator.ofFloat(0.0f,
                -dipToPixels(50.0f)).setDuration(800L)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            curveView.translationY = value
            curveMenuDemoView.updateThreeFingerPosition(value.toDouble())
        }
        animator.start()
    }

    // Reverses curveMoveTop, from -50 dp back to zero over the same 800 ms.
    private fun curveMoveBottom() {
        val animator = ValueAnimator.ofFloat(-dipToPixels(50.0f),
                0.0f).setDuration(800L)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            curveView.translationY = value
            curveMenuDemoView.updateThreeFingerPosition(value.toDouble())
        }
        animator.start()
    }

    private fun startDemo() {
        startTutorial()
    }

    // Tracks OPENED on every resume and CLOSED on every stop, so one visit can log several pairs.
    override fun onResume() {
        super.onResume()
        CurveTracking(CurveTracking.Event.OPENED).track()
    }

    override fun onStop() {
        CurveTracking(CurveTracking.Event.CLOSED).track()
        super.onStop()
    }

    private fun showFirstTutorialHint() {
        if (openedFromRefinement) return
        showDialog(true)
    }

    private fun showTutorialHint() {
        showDialog(false)
    }

    // Creates the dialog once with the given firstTutorial flag and reuses it afterwards, so later
    // calls with a different flag get the first dialog. Its start-tutorial callback runs
    // startTutorial, and the window background is replaced with a transparent colour.
    private fun showDialog(firstTutorial: Boolean) {
        if (dialog == null) {
            dialog = CurveDialog(this, firstTutorial)
            dialog!!.setStartTutorial { startTutorial() }
        }
        dialog!!.setCanceledOnTouchOutside(false)
        val window = dialog!!.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.show()
    }

    private fun animateCurveToIntroState() {
        // A fixed ten-point shape shown when the tutorial begins, with the same number of entries
        // as buttonsValues.
        val values = listOf(0.2, 0.08, 0.05, 0.08, 0.2, 0.35, 0.5, 0.62, 0.66, 0.62)
        curveView.animateCurveToValues(values)
    }

    private fun startTutorial() {
        // Entering demo mode first swaps curveView to the demo model before the intro animation
        // starts.
        inDemoMode = true
        animateCurveToIntroState()
        // After 600 ms the visible bar slides out; when that ends, the listener starts the demo
        // (from Tutorials) or the tutorial and shows curveDemoView. If neither bar is visible,
        // curveDemoView stays hidden.
        handler.postDelayed({
            if (menuLayout.visibility == View.VISIBLE) {
                closeMenu().addListener(TutorialLayoutEndListener(this))
            } else if (actionLayout.visibility == View.VISIBLE) {
                closeAction().addListener(TutorialActionEndListener(this))
            }
        }, 600)
    }

    // Dismisses the dialog only if it exists and is currently showing.
    private fun dismissCurveDialog() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    // Teardown order: unregister from the bus, dismiss the dialog, stop the overlay's animations,
    // then drop every pending handler callback so that no delayed step touches the views of a
    // destroyed activity.
    override fun onDestroy() {
        busEventListener.let {
            BusProvider.bus.unregister(busEventListener!!)
        }
        dismissCurveDialog()
        curveDemoView.clearAllAnimations()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    // Supplies the curve_indicator_offset dimension, converted to whole pixels.
    override fun networkIndicatorCustomOffsetRight(): Int = resources.getDimensionPixelOffset(R.dimen.curve_indicator_offset)

    // Converts dp to pixels using the display density; for example, 50 dp becomes 150 px at
    // density 3.0.
    private fun dipToPixels(dipValue: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                resources.displayMetrics)
    }
}
