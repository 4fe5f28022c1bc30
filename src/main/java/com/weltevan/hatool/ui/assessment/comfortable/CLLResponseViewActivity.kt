/*
 * Shows four answer tiles, with ids zero to three, and turns a tap on one into the number 0 to 3
 * passed to actionResponse, which comes from CLLBaseActivity. The companion launcher puts the
 * chosen Ear into the intent and finishes the calling screen, so this screen takes its place. Once
 * layout has run, each tile's height is set to its measured width, which makes the tiles square.
 * Back is blocked and the pause button is shown.
 */
package com.weltevan.hatool.ui.assessment.comfortable

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.toolbox.BaseActivity

class CLLResponseViewActivity : CLLBaseActivity(), View.OnClickListener {
    companion object {
        /**
         * обрабатываем значение для какого уха начать тест, направляем в обработчик
         *
         * @param ear - значение уха для тестирования
         * @param context - текущий контекст
         */
        fun startResponseViewActivity(ear: Ear, context: Context) {
            val intent = Intent(context, CLLResponseViewActivity::class.java)
            // The extra key CHOOSE_EAR_TYPE is the same key the tones screen's launcher uses for
            // the Ear.
            intent.putExtra("CHOOSE_EAR_TYPE", ear)
            intent.also {
                // The context is cast to BaseActivity so it can be finished, so calling this with
                // any other Context throws ClassCastException.
                context.startActivity(it)
                (context as BaseActivity).finish()
            }
        }
    }

    override fun getTrackingScreenID(): String {
        return "hat_cll_test_response"
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.response_tones_layout)

        findViewById<TextView>(R.id.zero).setOnClickListener(this)
        findViewById<TextView>(R.id.one).setOnClickListener(this)
        findViewById<TextView>(R.id.two).setOnClickListener(this)
        findViewById<TextView>(R.id.three).setOnClickListener(this)


        // post waits until the view has been laid out before resizing it; read any earlier, the
        // width would still be 0.
        findViewById<TextView>(R.id.zero).post {
            findViewById<TextView>(R.id.zero).height =
                findViewById<TextView>(R.id.zero).width
        }

        findViewById<TextView>(R.id.one).post {
            findViewById<TextView>(R.id.one).height =
                findViewById<TextView>(R.id.one).width
        }

        findViewById<TextView>(R.id.two).post {
            findViewById<TextView>(R.id.two).height =
                findViewById<TextView>(R.id.two).width
        }

        findViewById<TextView>(R.id.three).post {
            findViewById<TextView>(R.id.three).height =
                findViewById<TextView>(R.id.three).width
        }
    }

    /**
     * Each tile sends its own score, so a tap on zero sends 0 and a tap on three sends 3.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.zero -> actionResponse(0)
            R.id.one -> actionResponse(1)
            R.id.two -> actionResponse(2)
            R.id.three -> actionResponse(3)
        }
    }
}
