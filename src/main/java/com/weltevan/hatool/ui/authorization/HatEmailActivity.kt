/*
 * Collects the email step of registration, either as typed text or through a Facebook login, and
 * sends the result as a HatEmailEvent on the shared bus. The event carries BACK, NEXT with the
 * typed email, or CONNECT_FACEBOOK with the access token. facebookSignUp starts the login. The
 * result comes back through onActivityResult into callbackManager, which calls the callback
 * registered in onCreate. That callback shares retryFbLoginCount with the retry logic, so one
 * specific server error gets a single automatic retry. The back image is shown only when the
 * caller asks for it.
 */
package com.weltevan.hatool.ui.authorization

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.rengwuxian.materialedittext.MaterialEditText
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.authorization.AuthorizationHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.NetworkUtil

class HatEmailActivity : HatBaseActivity(), View.OnClickListener {

    companion object {
        const val SHOW_BACK_BUTTON = "SHOW_BACK_BUTTON"
        fun startActivity(showBackButton: Boolean) {
            val context: Context = ToolApplication.app.currentActivity ?: ToolApplication.app
            val intent = Intent(context, HatEmailActivity::class.java).apply {
                putExtra(SHOW_BACK_BUTTON, showBackButton)
            }
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
        }
    }

    /**
     * Holds only 0 or 1. An error retries only at 0 and raises it to 1, and a successful login
     * resets it to 0.
     */
    private var retryFbLoginCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_hat_email)
        Glide.with(this).load(R.drawable.mail_logo).into(findViewById<View>(R.id.logoImage) as ImageView)

        // The saved value is used only when the saved state holds the key; otherwise the intent
        // extra is read.
        val showBackButton = savedInstanceState?.takeIf { it.containsKey(SHOW_BACK_BUTTON) }?.getBoolean(SHOW_BACK_BUTTON)
            ?: intent.getBooleanExtra(SHOW_BACK_BUTTON, false)

        findViewById<ImageView>(R.id.backImage).let {
            // GONE also removes the image from the layout. Its click listener is still set, but a
            // gone view cannot be tapped.
            it.visibility = if (showBackButton) View.VISIBLE else View.GONE
            it.setOnClickListener(this)
        }
        findViewById<ImageButton>(R.id.next).let {
            it.setOnClickListener(this)
        }
        findViewById<RelativeLayout>(R.id.facebookSignUp).let {
            it.setOnClickListener { facebookSignUp() }
        }

        // onActivityResult forwards to this lateinit field, so it must be set here before any
        // login result arrives. Reading it earlier would throw
        // UninitializedPropertyAccessException.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, object :
            FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                Logger.d("HatBaseActivity", "Getting Facebook token... Done")
                // The reset lets a later error in the same activity earn another retry.
                retryFbLoginCount = 0
                BusProvider.bus.post(AuthorizationHelper.HatEmailEvent(
                    token = loginResult.accessToken,
                    enum = AuthorizationHelper.HatEmailEvent.HatEmailEnum.CONNECT_FACEBOOK))
            }

            override fun onCancel() {
                Logger.d("HatBaseActivity", "Getting Facebook token... Skipped: cancelled by user")
                // Logging out on cancel clears any Facebook session, so the next tap starts a
                // fresh login.
                LoginManager.getInstance().logOut()
            }

            override fun onError(exception: FacebookException) {
                val app = ToolApplication.app
                // The network check comes first, so an offline failure shows the network message
                // and never reaches the retry branch.
                if (!NetworkUtil.isNetworkAvailable()) {
                    app.alert(this@HatEmailActivity, "Error", getString(R.string.network_unavailable_message))
                    return
                }
                val errorMessage = exception.message
                // Retry the login once when it fails with a ProxyAuthAppLoginQuery server error
                if (errorMessage != null && errorMessage.startsWith("SERVER_ERROR") && errorMessage.contains("ProxyAuthAppLoginQuery") && retryFbLoginCount == 0) {
                    // The count rises before the retry. For example, a first matching error moves
                    // it from 0 to 1 and retries. A second matching error then sees 1, logs out
                    // and shows the alert.
                    retryFbLoginCount++
                    facebookSignUp()
                } else {
                    LoginManager.getInstance().logOut()
                    // This fallback text is shown when the exception carries no message.
                    app.alert(this@HatEmailActivity, "Error", errorMessage ?: "Login in Failed")
                }
            }
        })
    }

    override fun getTrackingScreenID(): String? {
        return "registration_email"
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backImage -> {
                // The activity finishes before BACK is posted, so any handler of the event runs
                // with this screen already closing.
                finish()
                BusProvider.bus.post(AuthorizationHelper.HatEmailEvent(enum = AuthorizationHelper.HatEmailEvent.HatEmailEnum.BACK))
            }
            R.id.next -> {
                // The email is sent exactly as typed. Nothing here trims or validates it.
                BusProvider.bus.post(AuthorizationHelper.HatEmailEvent(
                    email = findViewById<MaterialEditText>(R.id.etEmail).text.toString(),
                    enum = AuthorizationHelper.HatEmailEvent.HatEmailEnum.NEXT))
            }
        }
    }

    fun facebookSignUp() {
        // The login asks for the email and public_profile read permissions. Its result returns
        // through onActivityResult, and the retry path re-enters here.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forward, callbackManager never sees the login result and none of the
        // callback methods run.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private lateinit var callbackManager: CallbackManager
}
