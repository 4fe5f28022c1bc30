/*
 * Collects the password step of registration and reports each choice as a HatPasswordEvent on the
 * shared bus. The back image, next button and forgot-password text all route through onClick. Each
 * one posts a single event: BACK, NEXT with the typed password, or FORGOT_PASSWORD. The activity
 * takes no intent extras. It stays open after every post, because nothing here calls finish.
 */
package com.weltevan.hatool.ui.authorization

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.rengwuxian.materialedittext.MaterialEditText
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.authorization.AuthorizationHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider

class HatPasswordActivity : HatBaseActivity(), View.OnClickListener {

    companion object {
        /**
         * No extras are put on the intent, so onCreate has nothing to read from it.
         */
        fun startActivity() {
            val context: Context = ToolApplication.app.currentActivity ?: ToolApplication.app
            val intent = Intent(context, HatPasswordActivity::class.java)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_hat_password)
        // The cast requires R.id.passwordLogo to be an ImageView in layout_hat_password.
        Glide.with(this).load(R.drawable.password_logo).into(findViewById<View>(R.id.passwordLogo) as ImageView)

        findViewById<ImageView>(R.id.backImage).let {
            it.setOnClickListener(this)
        }
        findViewById<ImageButton>(R.id.next).let {
            it.setOnClickListener(this)
        }
        findViewById<TextView>(R.id.tvForgotPassword).let {
            it.setOnClickListener(this)
        }
    }

    override fun getTrackingScreenID(): String? {
        return "registration_password"
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        // A null view or an unlisted id falls through with no event posted.
        when (v?.id) {
            R.id.backImage -> {
                // Unlike the email screen, back does not finish this activity. It only posts BACK.
                BusProvider.bus.post(AuthorizationHelper.HatPasswordEvent(
                    enum = AuthorizationHelper.HatPasswordEvent.HatPasswordEnum.BACK))
            }
            R.id.next -> {
                BusProvider.bus.post(AuthorizationHelper.HatPasswordEvent(
                    password = findViewById<MaterialEditText>(R.id.etPassword).text.toString(),
                    enum = AuthorizationHelper.HatPasswordEvent.HatPasswordEnum.NEXT))
            }
            R.id.tvForgotPassword -> {
                BusProvider.bus.post(AuthorizationHelper.HatPasswordEvent(
                    enum = AuthorizationHelper.HatPasswordEvent.HatPasswordEnum.FORGOT_PASSWORD))
            }
        }
    }
}
