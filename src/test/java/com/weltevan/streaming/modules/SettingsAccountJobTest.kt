package com.weltevan.streaming.modules

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.ui.hearing_concerns.HearingConcernsActivity
import com.weltevan.mic.ui.subscription.SubscriptionExpiredActivity
import com.weltevan.soniccloud.ui.OnboardingActivity
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.StreamingTestSupport.awaitText
import com.weltevan.streaming.modules.StreamingTestSupport.screen
import com.weltevan.streaming.modules.StreamingTestSupport.open
import com.weltevan.streaming.modules.StreamingTestSupport.settle
import com.weltevan.streaming.modules.StreamingTestSupport.startedActivity
import com.weltevan.streaming.modules.StreamingTestSupport.views
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.UserAPI
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself.TellAboutYourselfView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** The settings tab: re-take the hearing test; the account's password, subscription and "tell about yourself". */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SettingsAccountJobTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /** Opens the settings tab, then taps the rows [ids] one after the other. */
    @Test
    fun retakeHearingTestStartsTheAssessmentThatReturnsToStreaming() {
        StreamingTestSupport.openStreaming("retake@example.com").open(R.id.retakeHearingTest)
        // The re-take row starts the assessment at its hearing concerns screen.
        startedActivity { it.component?.className == HearingConcernsActivity::class.java.name }
        // Quitting through the assessment's shared director is what sends the user back.
        HearingAssessmentDirector.sharedInstance.quitHearingAssessment()
        val back = startedActivity { it.component?.className == OnboardingActivity::class.java.name }
        // The way back goes through the onboarding launcher, with a data URI whose path names
        // streaming.
        assertEquals("/app/streaming", back.data?.path)
    }

    @Test
    fun changedPasswordSignsIn() {
        val activity = StreamingTestSupport.openStreaming("account@example.com")
        activity.open(R.id.account, R.id.changePassword)
        // The password form appears only after the account and change-password rows have been
        // opened, so its first field is awaited.
        settle { activity.findViewById<EditText>(R.id.currentPassword)?.takeIf { it.isShown } }.setText("secret1")
        activity.findViewById<EditText>(R.id.newPassword).setText("secret22")
        activity.findViewById<EditText>(R.id.confirmPassword).setText("secret22")
        activity.findViewById<View>(R.id.doneButton).performClick()

        // The confirmation comes as a dialog; settle waits until the latest dialog has a message
        // view.
        val alert = settle { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_message) }
        assertEquals("Your password has been changed", alert.text.toString())
        val component = ToolApplication.app.applicationComponent
        var outcome: Any? = null
        // Signing in with the new password shows that the backend stored it; the callback records
        // true or the error, and settle waits for either.
        UserService.loginWithEmail("account@example.com", "secret22", component.api(), component.retrofit(),
            object : UserService.AuthResponse {
                override fun onSuccess() { outcome = true }
                override fun onFailed(error: UserServiceError) { outcome = error }
            })
        // A failed sign-in leaves the error in outcome, which then fails this equality.
        assertEquals(true, settle { outcome })
    }

    @Test
    fun subscriptionShowsTheUsersState() {
        val activity = StreamingTestSupport.openStreaming("subscriber@example.com")
        activity.open(R.id.account, R.id.subscription)
        // The user starts without a subscription, so the no-subscription text and the subscribe
        // button show.
        activity.screen.awaitText("You have no subscription.")
        val subscribe = activity.findViewById<TextView>(R.id.subscribeButton)
        assertEquals("Subscribe", subscribe.text.toString())
        // Opening streaming showed the subscription flow once already (once a day); the button shows it again.
        while (shadowOf(ToolApplication.app).nextStartedActivity != null) Unit
        subscribe.performClick()
        startedActivity { it.component?.className == SubscriptionExpiredActivity::class.java.name }
        // The user subscribed elsewhere; the app asks the backend again.
        BackendStandIn.setSubscription("subscriber@example.com", true, expires = Date(System.currentTimeMillis() + 86_400_000))
        // The screen picks up this refreshed status while it stays open.
        SubscriptionService.sharedInstance.getSubscriptionStatus(true)
        activity.screen.awaitText("Your subscription is active.")
        // The subscribe button hides once the subscription is active.
        assertFalse(subscribe.isShown)
    }

    @Test
    fun tellAboutYourselfAnswersReachTheBackend() {
        val activity = StreamingTestSupport.openStreaming("about@example.com")
        activity.open(R.id.account, R.id.tellAboutYourself)
        // Each field opens its choice dialog on a touch-up event, so an ACTION_UP is dispatched to
        // it directly; the answer button is then clicked in the dialog that opened.
        mapOf(R.id.editTextHearingAids to R.id.btn_yes, R.id.editTextGender to R.id.btn_female, R.id.editTextAge to R.id.btn_40).forEach { (field, answer) ->
            settle { activity.findViewById<View>(field)?.takeIf { it.isShown } }
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
            settle { ShadowDialog.getLatestDialog()?.findViewById<View>(answer) }.performClick()
        }
        // Checks that one field took the picked answer's text before anything is saved.
        assertEquals("Yes", activity.findViewById<EditText>(R.id.editTextHearingAids).text.toString())
        val screen = views(activity.screen).filterIsInstance<TellAboutYourselfView>().single()
        // The answers must reach the backend after a press on the toolbar's only image button, so
        // that press is what sends them.
        views(screen.findViewById<Toolbar>(R.id.toolbar)).filterIsInstance<ImageButton>().single().performClick()

        // The answers as the backend stores them: a boolean for hearing aids and text labels for
        // gender and the age range.
        val answers = mapOf("wearing_hearing_aid" to true, "gender" to "Female", "age" to "40-49")
        // The outer settle repeats the whole fetch until the backend's answers match, since saving
        // may finish after the click. The inner settle waits for each fetch's callback, and meta
        // infos with other names are filtered out before comparing.
        settle {
            var saved: Map<String?, Any?>? = null
            UserAPI.getMyMetaInfos { list, _ -> saved = list.orEmpty().associate { it.name to it.value } }
            settle { saved }.filterKeys { it in answers }.takeIf { it == answers }
        }
    }
}
