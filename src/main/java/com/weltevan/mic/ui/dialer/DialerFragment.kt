/*
 * Runs the dialer screen. It inflates call_layout, hooks the dialer container's start-call and
 * suggestion callbacks, and fills bubblesView with recent contacts on a background thread whenever
 * the fragment resumes or its tab is selected again. The fragment registers with the event bus in
 * onCreate and unregisters in onDestroy, so clear-number events reach it only between those two
 * calls. The same onDestroy also drops the delayed hint check posted at creation. Back presses
 * first restore the dialpad, and only otherwise fall through to the tab activity.
 */
package com.weltevan.mic.ui.dialer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.weltevan.mic.R
import com.weltevan.mic.bl.HistoryService
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.startFlow.DialerHintsHelper
import com.weltevan.mic.event.ClearCallNumberEvent
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.contact.photo.ContactPhotoManager
import com.weltevan.toolbox.BaseFragment
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.KeyboardUtil
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.call_layout.*

class DialerFragment : BaseFragment() {

    var isBackScene = false
    // Only the clear-number event writes this, resetting it to empty and pushing it into the
    // container.
    private var number = ""
    private var photoManager: ContactPhotoManager? = null

    // Bound to the main looper so the delayed hint check runs on the UI thread, where it can touch
    // the fragment.
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photoManager = ContactPhotoManager.getInstance(context)
        // Paired with the unregister in onDestroy; registering twice without unregistering would
        // make the bus reject the second call.
        BusProvider.bus.register(this)
        showHints()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.call_layout, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Keeps the container's own resume and pause in step with the fragment lifecycle.
        dialerContainerView.onResume()
        updateRecentsBubbles()
    }

    private fun showHints() {
        // The shouldShowHints check happens when the runnable fires 300 ms later, not at post
        // time.
        handler.postDelayed({
            if (DialerHintsHelper.shouldShowHints) {
                DialerHintsHelper.showHints(this)
            }
        }, 300)
    }

    override fun onPause() {
        dialerContainerView.onPause()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialerContainerView.onStartCall = { startCall() }
        dialerContainerView.onUpdateSuggestions = {
            bubblesView.updateSuggestions()
        }
        TrackingService.sharedInstance.trackScreenAppearance("mic_dialer")
    }

    fun onTabChanged() {
        updateRecentsBubbles()
        dialerContainerView.requestInputFocus()
    }

    private fun updateRecentsBubbles() {
        Observable
                .create(ObservableOnSubscribe<List<CoreContact>> { emitter ->
                    val recentContacts = HistoryService.getSharedInstance().recentContacts()
                    // The list is capped at MAXIMUM_NUMBER_OF_BUBBLES: 35 recent contacts give
                    // subList(0, 20), and 5 give subList(0, 5). An empty history emits an empty
                    // list.
                    emitter.onNext(recentContacts.subList(0, if (MAXIMUM_NUMBER_OF_BUBBLES > recentContacts.size) recentContacts.size else MAXIMUM_NUMBER_OF_BUBBLES))
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`<ObservableSubscribeProxy<List<CoreContact>>>(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe { contacts ->
                    if (contacts != null) {
                        bubblesView.notifyDataSetChanged(contacts)
                    }
                }
    }

    private fun startCall() {
        // activity is null while detached, so no keyboard or call work happens then.
        if (activity != null) {
            KeyboardUtil.hideSoftKeyboard(activity as Context)
            DialingHelper.startCall(activity as Context) {
                Logger.d(TAG, "Start call success $it")
            }
        }
    }

    @Subscribe
    fun receiveClearNumberEvent(event: ClearCallNumberEvent ) {
        number = ""
        // The safe call skips the view update when the synthetic lookup yields null.
        dialerContainerView?.setCallNumber(number)
    }

    override fun onDestroy() {
        BusProvider.bus.unregister(this)
        // Removes the pending hint runnable so it cannot fire against a destroyed fragment.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun onBackPressed() {
        if (null == activity) {
            return
        }

        // When the container reports the dialpad should show, back reopens it instead of leaving.
        // The cast requires the host to be MICTabBarActivity.
        if (!dialerContainerView.shouldShowDialpad()) {
            (activity as MICTabBarActivity).superOnBackPressed()
        } else {
            dialerContainerView.showDialpad()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (activity != null) {
            // Results reach the hints helper only when its instance exists.
            DialerHintsHelper.instance?.onActivityResult(this, requestCode, resultCode, data)
        }
    }

    companion object {
        const val TAG = "DialerFragment"
        private const val MAXIMUM_NUMBER_OF_BUBBLES = 20
    }
}
