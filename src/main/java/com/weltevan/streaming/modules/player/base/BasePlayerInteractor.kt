/*
 * Shows the tuning hint only until a stored flag says it was shown: when this RIB interactor
 * becomes active, it asks a HintStateProvider whether to show the hint, and if so tells the
 * presenter to show it and sets the flag. The default provider keeps a single boolean in private
 * shared preferences and reads it afresh on each check. The presenter is field-injected, so
 * injection must happen before didBecomeActive runs.
 */
package com.weltevan.streaming.modules.player.base

import android.content.Context
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.extension.saveBoolean
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import javax.inject.Inject

@Suppress("UNCHECKED_CAST")
open class BasePlayerInteractor<
    PresenterType : BasePlayerInteractor.BasePlayerPresenter,
    RouterType : BasePlayerRouter<*, *, *>>(private val hintStateProvider: HintStateProvider = HintStateProviderImpl()): Interactor<PresenterType, RouterType>() {

    /**
     * Field-injected; reading it before injection throws, and displayHintIfNeeded reads it
     * whenever the hint is due.
     */
    @Inject
    lateinit var presenter: PresenterType


    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active...")
        super.didBecomeActive(savedInstanceState)
        displayHintIfNeeded()
        Logger.i(TAG, "Handling did become active... Done")
    }

    private fun displayHintIfNeeded() {
        Logger.i(TAG, "Displaying tuning hint...")
        if (!hintStateProvider.shouldShowHint) {
            Logger.i(TAG, "Displaying tuning hint... Skipped: Has been already shown")
            return
        }
        // The flag is stored as soon as showTuningHint returns, so later activations skip the
        // hint; BasePlayerView only shows the tooltip a second later.
        presenter.showTuningHint()
        hintStateProvider.setHintShown()

        Logger.i(TAG, "Displaying tuning hint... Done")
    }

    interface BasePlayerPresenter {
        fun showTuningHint()
    }

    interface HintStateProvider {
        val shouldShowHint: Boolean
        fun setHintShown()
    }

    class HintStateProviderImpl() : HintStateProvider {
        override val shouldShowHint: Boolean
            get() {
                val sharedPreferences =
                    ToolApplication.app.getSharedPreferences(
                        PREF_NAME,
                        Context.MODE_PRIVATE
                    )
                // Inverted: a missing key reads as false, so a fresh preferences file yields true
                // and the hint is shown.
                return sharedPreferences.getBoolean(
                    HINT_SHOWN_KEY,
                    false
                ).not()
            }

        override fun setHintShown() {
            val sharedPreferences =
                ToolApplication.app.getSharedPreferences(
                    PREF_NAME,
                    Context.MODE_PRIVATE
                )

            sharedPreferences.saveBoolean(HINT_SHOWN_KEY, true)
        }

        companion object {
            private const val PREF_NAME = "StreamingPlayerHintStateProvider"
            private const val HINT_SHOWN_KEY = "hint_shown"
        }
    }

    companion object {
        const val TAG = "BasePlayerInteractor"
    }
}
