/*
 * Hosts the app's main screen, where a tab bar switches among five fragments in one container:
 * dialer, history, contacts, voicemail and settings. Each fragment is found by its tag, and a
 * switch hides all of them before showing or adding the chosen one. tabList records the visited
 * tabs so superOnBackPressed can step back through them; it switches with restore = true so the
 * step back is not recorded again. Notification extras on the launch intent are read in onCreate
 * and again in onNewIntent, and can cancel the notification, start a callback or open a tab.
 * Counts of new voicemails and history rows, queried in onResume and on bus events, go through
 * property setters that update the tab badges.
 */
package com.weltevan.mic.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat

import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.mic.R
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.bl.voicemail.VoicemailLocalNotificationManager
import com.weltevan.mic.bl.voicemail.VoicemailService
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.bl.voip.calling.CallPushNotificationsManager
import com.weltevan.mic.bl.voip.calling.MICCallEndpoint
import com.weltevan.mic.di.components.DaggerMicComponent
import com.weltevan.mic.di.components.MicComponent
import com.weltevan.mic.event.MissedCallChangedEvent
import com.weltevan.mic.event.VoicemailEvent
import com.weltevan.mic.model.CoreHistoryCall
import com.weltevan.mic.model.CoreHistoryCall_Table
import com.weltevan.mic.model.CoreVoicemailMessage
import com.weltevan.mic.model.CoreVoicemailMessage_Table
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.mic.ui.contact.ContactFragment
import com.weltevan.mic.ui.dialer.DialerFragment
import com.weltevan.mic.ui.history.HistoryBaseFragment
import com.weltevan.mic.ui.history.HistoryContainerFragment
import com.weltevan.mic.ui.history.HistorySegment
import com.weltevan.mic.ui.history.voicemail.VoicemailFragment
import com.weltevan.mic.ui.settings.SettingFragment
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.event.AssessmentEvent
import com.weltevan.toolbox.hpsclient.tracking.voicemail.VoicemailTracking
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.PermissionUtil
import com.squareup.otto.Subscribe
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.tab_bar_layout.*

class MICTabBarActivity : BaseActivity(), TabBar.OnTabChangedListener {

    // Built by initializeInjector during onCreate; reading it before then throws
    // UninitializedPropertyAccessException.
    lateinit var component: MicComponent

    // Set from the "missedCallHistory" extra in handleMissedCall and read only there, to decide
    // whether the history tab is opened.
    private var openMissedCall: Boolean = false
    // The last tab passed to onTabChanged, starting as CALL; it decides which fragment receives
    // back presses and which network indicator offset is returned.
    private var currentTab: Tab = Tab.CALL
    // Visited tabs, most recent last; onTabChanged removes a tab before appending it, so each tab
    // appears at most once.
    private var tabList = arrayListOf<Tab>()

    // The setter forwards every assignment to the voicemail badge, so it touches tab_bar and must
    // run after setContentView, on the main thread.
    var newVoicemailCount = 0
        set(value) {
            field = value
            setVoicemailTabBadgeValue(field)
        }

    // Besides the tab badge, the value is pushed into the history container fragment when it has
    // already been added; before the first history visit only the badge changes.
    var newMissedCallsCount = 0
        set(value) {
            field = value
            val fragment: HistoryContainerFragment? = supportFragmentManager.findFragmentByTag(HISTORY_FRAGMENT) as HistoryContainerFragment?
            if (fragment != null) {
                fragment.setMissedCallBadge(field)
            }
            setHistoryTabBadgeValue(field)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy, so bus events reach this activity only
        // between these two lifecycle points.
        BusProvider.bus.register(this)
        setContentView(R.layout.tab_bar_layout)

        // The component is injected before any other setup that follows in onCreate.
        initializeInjector()
        initStatusBar()

        tab_bar.setOnTabChangedListener(this)

        // The package info of the app itself is read only to log the version, build number and
        // device details.
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        Logger.d(TAG, "AppVersion = ${pInfo.versionName}, BuildNumber = ${pInfo.versionCode}, DeviceName = ${Build.MODEL}, DeviceVersion = ${Build.VERSION.RELEASE}")

        // Reads the extras of the intent that started the activity; later intents arrive through
        // onNewIntent, which runs the same handling.
        handleNotification()
    }

    // Builds the activity component from the application component and the activity module, then
    // injects this activity's fields.
    private fun initializeInjector() {
        component = DaggerMicComponent
                .builder()
                .appComponent(applicationComponent)
                .activityModule(activityModule)
                .build()
        component.inject(this)
    }

    // The missed-call flag is checked first, so an intent that sets both flags is handled only as
    // a missed call; an intent with neither flag does nothing.
    private fun handleNotification() {
     if (intent.getBooleanExtra(CallPushNotificationsManager.MISSED_CALL_NOTIFICATION, false)) {
         handleMissedCall()
     } else if (intent.getBooleanExtra(VoicemailLocalNotificationManager.VOICE_MAIL_NOTIFICATION, false)) {
         handleNewVoicemail()
     }
    }

    // On API 19 and above, adds a view the height of the status bar to the decor view. It also
    // sets fitsSystemWindows and clipToPadding on the layout's root so the content is padded below
    // the status bar.
    private fun initStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
            val statusBarHeight = resources.getDimensionPixelSize(identifier)
            val view = View(this)
            view.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight)
            val decorView = window.decorView as ViewGroup
            decorView.addView(view)

            // The first child of android.R.id.content is the root view inflated from
            // tab_bar_layout.
            val contentView = findViewById<ViewGroup>(android.R.id.content)
            val rootView = contentView.getChildAt(0) as ViewGroup
            rootView.fitsSystemWindows = true
            rootView.clipToPadding = true
        }
    }

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    // Runs each time the activity becomes visible. It asks for storage permission on non-PROD
    // environments and brings back the call screen, without animation, while any call is active.
    override fun onStart() {
        super.onStart()
        requestStoragePermission()
        if (SCVoipClient.shared.callClient.hasCalls) {
            Logger.d(TAG, "Start call screen when there is an active call")
            CallActivity.startActivity(this, withAnim = false)
        }
    }

    // Bound to the main looper; onDestroy clears all its pending callbacks and messages.
    private val handler = Handler(Looper.getMainLooper())

    override fun onResume() {
        super.onResume()

        // Without an explicit end event, the provider ends the subscription at the lifecycle event
        // matching the current one, so a subscription made in onResume is disposed in onPause.
        val provider = AndroidLifecycleScopeProvider.from(this)
        // The emitter sends one pair, new voicemails first and new history rows second, and never
        // completes; disposal ends it. For example, 2 new voicemails and 5 new history rows emit
        // Pair(2, 5), which becomes badges 2 and 5.
        Observable.create<Pair<Int, Int>> {
            val voicemails = Select()
                    .from(CoreVoicemailMessage::class.java)
                    .where(CoreVoicemailMessage_Table.isNew.`is`(true))
                    .queryList()
            val missedCallHistories = Select()
                    .from(CoreHistoryCall::class.java)
                    .where(CoreHistoryCall_Table.isNew.`is`(true))
                    .queryList()
            it.onNext(Pair(voicemails.size, missedCallHistories.size))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(provider))
                .subscribe {
                    newVoicemailCount = it.first
                    newMissedCallsCount = it.second
                }
    }

    private fun requestStoragePermission() {
        // The storage permission is requested only when the configured environment is anything
        // other than "PROD".
        if (BuildConfiguration.environment != "PROD") {
            PermissionUtil.requestWriteStoragePermission(this@MICTabBarActivity)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.d(TAG, "onNewIntent")
        // Replaces the stored intent so handleNotification, which reads intent, sees the new
        // extras instead of the ones from the first launch.
        setIntent(intent)
        handleNotification()
    }

    // Undoes the setup from onCreate before the base teardown: bus unregistration, tab listener
    // removal and the handler's pending work.
    override fun onDestroy() {
        Logger.d(TAG, "onDestroy")
        BusProvider.bus.unregister(this)
        tab_bar.setOnTabChangedListener(null)
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun getTrackingScreenID() = "mic_tab_bar"

    // Hides every added tab fragment in one transaction, then shows the chosen fragment or adds it
    // on its first visit. The commit allows state loss, so a switch made after the state is saved
    // does not throw. index matters only for HISTORY, and restore = true leaves tabList unchanged.
    override fun onTabChanged(tab: Tab, restore: Boolean, index: Int) {
        currentTab = tab
        val supportFragmentManager = supportFragmentManager
        val transaction = supportFragmentManager.beginTransaction()
        val historyFragment = supportFragmentManager.findFragmentByTag(HISTORY_FRAGMENT)
        val contactFragment = supportFragmentManager.findFragmentByTag(CONTACT_FRAGMENT)
        val callFragment = supportFragmentManager.findFragmentByTag(CALL_FRAGMENT)
        val settingFragment = supportFragmentManager.findFragmentByTag(SETTING_FRAGMENT)
        val voicemailFragment = supportFragmentManager.findFragmentByTag(VOICEMAIL_FRAGMENT)

        if (historyFragment != null) {
            transaction.hide(historyFragment)
        }

        if (contactFragment != null) {
            transaction.hide(contactFragment)
        }

        if (callFragment != null) {
            transaction.hide(callFragment)
        }

        if (voicemailFragment != null) {
            transaction.hide(voicemailFragment)
        }

        if (settingFragment != null) {
            transaction.hide(settingFragment)
        }

        when (tab) {
            Tab.HISTORY -> {
                // Maps index 1 to MISSED_CALLS and 0 or any other value to ALL_CALLS;
                // handleMissedCall passes index 1, and a plain switch passes whatever index the
                // tab bar supplies.
                val currentSegment = when (index) {
                    0 -> HistorySegment.ALL_CALLS
                    1 -> HistorySegment.MISSED_CALLS
                    else -> HistorySegment.ALL_CALLS
                }
                Logger.d(TAG, "Current segment $currentSegment")
                // The dialer background is shown only on the CALL tab, and the tab bar shadow is
                // shown on every other tab.
                findViewById<View>(R.id.dialer_bg_view).visibility = View.GONE
                findViewById<View>(R.id.tabBar_shadow).visibility = View.VISIBLE
                // A new history container gets its segment through its arguments; an existing one
                // is shown and told the segment through onTabChanged.
                if (historyFragment == null) {
                    val history = HistoryContainerFragment()
                    val bundle = Bundle()
                    bundle.putSerializable(HistoryBaseFragment.SEGMENT, currentSegment)
                    history.arguments = bundle
                    transaction.add(R.id.content, history, HISTORY_FRAGMENT).commitAllowingStateLoss()
                } else {
                    transaction.show(historyFragment).commitAllowingStateLoss()
                    (historyFragment as HistoryContainerFragment).onTabChanged(currentSegment)
                }

                // Moves the tab to the end of the history: [CALL, HISTORY, CONTACT] followed by a
                // switch to HISTORY becomes [CALL, CONTACT, HISTORY].
                if (!restore) {
                    if (tabList.contains(Tab.HISTORY)) {
                        tabList.remove(Tab.HISTORY)
                    }
                    tabList.add(Tab.HISTORY)
                }
            }
            Tab.CONTACT -> {
                findViewById<View>(R.id.dialer_bg_view).visibility = View.GONE
                findViewById<View>(R.id.tabBar_shadow).visibility = View.VISIBLE
                if (contactFragment == null) {
                    val contact = ContactFragment()
                    transaction.add(R.id.content, contact, CONTACT_FRAGMENT).commitAllowingStateLoss()
                } else {
                    // Contacts, dialer and voicemail fragments that already exist are told about
                    // the switch after their show is committed; settings is only shown.
                    transaction.show(contactFragment).commitAllowingStateLoss()
                    (contactFragment as ContactFragment).onTabChanged()
                }

                if (!restore) {
                    if (tabList.contains(Tab.CONTACT)) {
                        tabList.remove(Tab.CONTACT)
                    }
                    tabList.add(Tab.CONTACT)
                }
            }
            Tab.CALL -> {
                findViewById<View>(R.id.dialer_bg_view).visibility = View.VISIBLE
                findViewById<View>(R.id.tabBar_shadow).visibility = View.GONE
                if (callFragment == null) {
                    val call = DialerFragment()

                    transaction.add(R.id.content, call, CALL_FRAGMENT).commitAllowingStateLoss()
                } else {
                    transaction.show(callFragment).commitAllowingStateLoss()
                    (callFragment as DialerFragment).onTabChanged()
                }

                if (!restore) {
                    if (tabList.contains(Tab.CALL)) {
                        tabList.remove(Tab.CALL)
                    }
                    tabList.add(Tab.CALL)
                }
            }
            Tab.VOICEMAIL -> {
                findViewById<View>(R.id.dialer_bg_view).visibility = View.GONE
                findViewById<View>(R.id.tabBar_shadow).visibility = View.VISIBLE
                if (voicemailFragment == null) {
                    val voicemail = VoicemailFragment()

                    transaction.add(R.id.content, voicemail, VOICEMAIL_FRAGMENT).commitAllowingStateLoss()
                } else {
                    transaction.show(voicemailFragment).commitAllowingStateLoss()
                    (voicemailFragment as VoicemailFragment).onTabChanged()
                }

                if (!restore) {
                    if (tabList.contains(Tab.VOICEMAIL)) {
                        tabList.remove(Tab.VOICEMAIL)
                    }
                    tabList.add(Tab.VOICEMAIL)
                }
            }
            Tab.SETTING -> {
                findViewById<View>(R.id.dialer_bg_view).visibility = View.GONE
                findViewById<View>(R.id.tabBar_shadow).visibility = View.VISIBLE
                // The settings fragment gets no onTabChanged call when shown again, unlike the
                // other tabs.
                if (settingFragment == null) {
                    val setting = SettingFragment()
                    transaction.add(R.id.content, setting, SETTING_FRAGMENT).commitAllowingStateLoss()
                } else {
                    transaction.show(settingFragment).commitAllowingStateLoss()
                }

                if (!restore) {
                    if (tabList.contains(Tab.SETTING)) {
                        tabList.remove(Tab.SETTING)
                    }
                    tabList.add(Tab.SETTING)
                }
            }
            else -> {}
        }
    }

    // Cancels the voicemail notification before anything else, so it is dismissed even when the
    // intent carries no message and the method returns early.
    private fun handleNewVoicemail() {
        val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Dismiss voicemail notification no matter what VoicemailAction is
        notificationManager.cancel(VoicemailLocalNotificationManager.VOICEMAIL_NOTIFICATION_ID)

        val voicemail = intent.getSerializableExtra(VoicemailLocalNotificationManager.VOICEMAIL_MESSAGE) ?: return
        when (intent.getStringExtra(VoicemailLocalNotificationManager.VOICE_MAIL_ACTION)) {
            VoicemailLocalNotificationManager.VOICE_MAIL_PLAY_ACTION,
            VoicemailLocalNotificationManager.VOICE_MAIL_OPEN_ACTION -> {
                // Both play and open only switch to the voicemail tab; the switch is posted
                // through tab_bar, so it runs on the main thread 300 ms later, after onCreate or
                // onNewIntent has returned.
                tab_bar.postDelayed({
                    tab_bar.switchTabBar(Tab.VOICEMAIL)
                },300)
            }
            VoicemailLocalNotificationManager.VOICE_MAIL_CALLBACK_ACTION -> {
                // Clearing the intent drops its extras, so the stored intent no longer carries the
                // callback action.
                intent = null
                // The completion argument is non-null on failure, which is tracked as
                // CALLBACK_FAILED with its error description; null is tracked as a successful
                // CALLBACK.
                VoicemailService.sharedInstance.callBack(voicemail as CoreVoicemailMessage, false, this, {
                    if (it != null) {
                        VoicemailTracking(VoicemailTracking.Event.CALLBACK_FAILED,
                                true, it.errorDescription()).track()
                    } else {
                        VoicemailTracking(VoicemailTracking.Event.CALLBACK,
                                true).track()
                    }
                })
            }
            else -> {}
        }
    }

    private fun handleMissedCall() {
        // The sender's own constants are matched, so the callback action keeps its spelling
        // "MissedCallCalbackAction".
        when(intent.getStringExtra(CallPushNotificationsManager.CALL_ACTION)){
            CallPushNotificationsManager.MISSED_CALL_CALLBACK_ACTION -> {
                // Nothing happens unless a non-empty number arrives in the "callNumber" extra.
                val callNum = intent.getStringExtra("callNumber")
                if (callNum != null && callNum.isNotEmpty()) {
                    val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    val num = intent.getStringExtra(CallPushNotificationsManager.NOTIFICATION_ID)
                    // The NOTIFICATION_ID extra is the key into the shared map of notification
                    // ids; only the first id stored under that key is cancelled.
                    val notificationIdList = CallPushNotificationsManager.sharedInstance.missedCallNumberList[num]
                    if (notificationIdList != null && notificationIdList.size > 0)
                        notificationManager.cancel(notificationIdList[0])
                    // No outgoing call is started while another call is in progress, but the map
                    // entry is still removed afterwards.
                    if (!SCVoipClient.shared.callClient.hasCalls) {
                        MICCallEndpoint.createOutgoingCall(callNum, this)
                    }
                   (CallPushNotificationsManager.sharedInstance.missedCallNumberList as MutableMap<String, ArrayList<Int>>).remove(num)
                }
            }
            CallPushNotificationsManager.MISSED_CALL_OPEN_ACTION -> {
                // The open action acts only when the "missedCallHistory" extra is true; otherwise
                // nothing is cancelled and no tab is switched.
                openMissedCall  = intent.getBooleanExtra("missedCallHistory", false)
                if (openMissedCall) {
                    val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    val num = intent.getStringExtra(CallPushNotificationsManager.NOTIFICATION_ID)
                    val notificationIdList = CallPushNotificationsManager.sharedInstance.missedCallNumberList[num]
                    if (notificationIdList != null && notificationIdList.size > 0)
                        notificationManager.cancel(notificationIdList[0])
                    (CallPushNotificationsManager.sharedInstance.missedCallNumberList as MutableMap<String, ArrayList<Int>>).remove(num)
                    tab_bar.postDelayed({
                        // Index 1 makes onTabChanged open the history tab on the MISSED_CALLS
                        // segment.
                        tab_bar.switchTabBar(Tab.HISTORY, index = 1)
                    }, 300)
                }
            }
            else -> {}
        }
    }

    // Hands the back press to the fragment of currentTab, without calling super; that fragment
    // must already be added, because a null lookup fails the cast. Leaving the screen happens only
    // through superOnBackPressed.
    override fun onBackPressed() {
        when(currentTab) {
            Tab.HISTORY -> {
                val historyFragment = supportFragmentManager.findFragmentByTag(HISTORY_FRAGMENT)
                (historyFragment as HistoryContainerFragment).onBackPressed()
            }
            Tab.CONTACT -> {
                val contactFragment = supportFragmentManager.findFragmentByTag(CONTACT_FRAGMENT)
                (contactFragment as ContactFragment).onBackPressed()
            }
            Tab.CALL -> {
                val callFragment = supportFragmentManager.findFragmentByTag(CALL_FRAGMENT)
                (callFragment as DialerFragment).onBackPressed()
            }
            Tab.VOICEMAIL -> {
                val voicemailFragment = supportFragmentManager.findFragmentByTag(VOICEMAIL_FRAGMENT)
                (voicemailFragment as VoicemailFragment).onBackPressed()
            }
            Tab.SETTING -> {
                val settingFragment = supportFragmentManager.findFragmentByTag(SETTING_FRAGMENT)
                (settingFragment as SettingFragment).onBackPressed()
            }
            else -> {}
        }
    }

    // Back navigation for the tabs. tabList holds each visited tab at most once, most recent last.
    // With two or more entries, the last is removed and the new last entry is switched to with
    // restore = true, so onTabChanged does not append it again. For example, [CALL, HISTORY]
    // removes HISTORY, leaving [CALL], and shows CALL. With one entry or none, the system back runs.
    fun superOnBackPressed() {
        if (tabList.size > 1) {
            tabList.removeAt(tabList.size - 1)
            val tab = tabList[tabList.size - 1]
            tab_bar.switchTabBar(tab, restore = true)
        } else {
            super.onBackPressed()
        }
    }

    // Only request codes 100 and 71 are handled; any other code is ignored.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            100 -> {
                // For code 100, a denial of the first permission is passed to
                // PermissionUtil.onRequestAudioPermissionsResult; a grant does nothing here.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    PermissionUtil.onRequestAudioPermissionsResult(this@MICTabBarActivity, permissions[0])
                }
            }
            71 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Logger.d(TAG, "READ_CONTACTS access is granted")
                    // For code 71, a grant is reported to ContactsService, and the contact
                    // fragment then loads contacts, so that fragment must already be added.
                    ContactsService.sharedInstance.onAccessGrantedChanged(true)
                    val fragment = supportFragmentManager.findFragmentByTag(CONTACT_FRAGMENT)
                    (fragment as ContactFragment).onStartLoadContact()
                } else {
                    // permission denied
                    Logger.d(TAG, "READ_CONTACTS access is not granted")
                    // A denial shows this dialog only when the system will no longer show a
                    // rationale. "Open Settings" opens this app's details page, and "OK" reports
                    // the missing access to ContactsService; when a rationale can still be shown,
                    // nothing is reported.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        AlertDialog.Builder(this)
                                .setTitle("Access Error")
                                .setMessage("Please allow the app to access your contacts through the Settings.")
                                .setPositiveButton("Open Settings", { _: DialogInterface, _: Int ->
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    val uri = Uri.fromParts("package", applicationContext.packageName, null)
                                    intent.data = uri
                                    startActivity(intent)
                                })
                                .setNegativeButton("OK", { _: DialogInterface, _: Int ->
                                    ContactsService.sharedInstance.onAccessGrantedChanged(false)
                                })
                                .show()
                    }
                }
            }
        }
    }

    @Subscribe
    fun onReceiveAssessmentEvent(assessmentEvent: AssessmentEvent) {
        // Both a resumed and a restarted assessment close this screen; any other event is only
        // logged.
        when (assessmentEvent) {
            AssessmentEvent.AssessmentResumed,
            AssessmentEvent.AssessmentRestarted -> {
                finish()
            }
            else -> Logger.d(TAG, "Unknown AssessmentEvent $assessmentEvent")
        }
    }

    @Subscribe
    fun receiveNewVoicemailEvent(voicemailEvent: VoicemailEvent) {
        // Runs the same query as onResume, but on the thread that delivers the bus event, and the
        // setter then updates the badge.
        val voicemails = Select()
                .from(CoreVoicemailMessage::class.java)
                .where(CoreVoicemailMessage_Table.isNew.`is`(true))
                .queryList()
        newVoicemailCount = voicemails.size
    }

    @Subscribe
    fun receiveNewMissedCallEvent(missedCallEvent: MissedCallChangedEvent) {
        val missedCallHistories = Select()
                .from(CoreHistoryCall::class.java)
                .where(CoreHistoryCall_Table.isNew.`is`(true))
                .queryList()
        // count() gives the same number as size here, and the setter updates the history fragment
        // and the tab badge.
        newMissedCallsCount = missedCallHistories.count()
    }

    private fun setHistoryTabBadgeValue(value: Int) {
        tab_bar.setHistoryBadgeValue(value)
    }

    private fun setVoicemailTabBadgeValue(value: Int) {
        tab_bar.setVoicemailBadgeValue(value)
    }

    // The right-hand offset depends on the current tab. On CALL it depends on whether the dialer
    // is showing its back scene, and CONTACT and HISTORY use fixed dimensions. Any other tab, or
    // CALL before the dialer is added, falls back to the base class value.
    override fun networkIndicatorCustomOffsetRight(): Int {
        var offset: Int? = null
        when (currentTab) {
            Tab.CALL -> {
                val callFragment = supportFragmentManager.findFragmentByTag(CALL_FRAGMENT)
                if (callFragment != null) {
                    val isBackSceneShowing = (callFragment as DialerFragment).isBackScene
                    offset = if (isBackSceneShowing) {
                        resources.getDimensionPixelOffset(R.dimen.dialpad_background_indicator_offset)
                    } else {
                        resources.getDimensionPixelOffset(R.dimen.dialpad_foreground_indicator_offset)
                    }
                }
            }
            Tab.CONTACT -> {
                offset = resources.getDimensionPixelOffset(R.dimen.contact_list_indicator_offset)
            }
            Tab.HISTORY -> {
                offset = resources.getDimensionPixelOffset(R.dimen.history_indicator_offset)
            }
            else -> {}
        }



        // The Elvis operator with return hands back the base class offset when no tab branch set a
        // value.
        return offset ?: return super.networkIndicatorCustomOffsetRight()
    }

    // These tags are how each tab's fragment is found again in the fragment manager, so every tag
    // must stay unique; HISTORY_FRAGMENT is the only public one.
    companion object {
        private const val CALL_FRAGMENT = "CALL_FRAGMENT"
        private const val SETTING_FRAGMENT = "SETTING_FRAGMENT"
        private const val CONTACT_FRAGMENT = "CONTACT_FRAGMENT"
        const val HISTORY_FRAGMENT = "HISTORY_FRAGMENT"
        private const val VOICEMAIL_FRAGMENT = "VOICEMAIL_FRAGMENT"
        private const val TAG = "MICTabBarActivity"

        fun startActivity(context: Context, withAnim: Boolean) {
            val intent = Intent(context, MICTabBarActivity::class.java)
            addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)

            // When withAnim is false and the caller is an Activity, the default transition is
            // replaced with a fade.
            if (!withAnim && context is Activity) {
                context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            // Runs after the new activity has been started and the transition chosen.
            finishActivityIfNeeded(context)
        }
    }
}
