package com.weltevan.streaming.modules.settings.root

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.common.TrackablePresentable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * Shows the settings screen and serves as the interactor's presenter. Taps on the rows become
 * SettingsItem values on a subject that selectedItem exposes. The name and email text views bind
 * to the view model only after setViewModel is called.
 */
class SettingsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0

) : FrameLayout(context, attrs, defStyle),
    SettingsInteractor.SettingsPresenter,
    TrackablePresentable {

  /**
   * Only read in createUiBindings, which runs from setViewModel after this is assigned.
   */
  private lateinit var viewModel: SettingsViewModel
  /**
   * A PublishSubject emits no past values, so taps made before the interactor subscribes are lost.
   */
  private val itemSelectedSubject: PublishSubject<SettingsItem> = PublishSubject.create()

  private val compositeDisposable = CompositeDisposable()

  override fun onFinishInflate() {
    super.onFinishInflate()

    // Each id must exist in the inflated layout, or findViewById returns null and setting the
    // listener throws.
    findViewById<RelativeLayout>(R.id.yourHearingResults).setOnClickListener { itemSelectedSubject.onNext(SettingsItem.HearingResults) }
    findViewById<RelativeLayout>(R.id.retakeHearingTest).setOnClickListener { itemSelectedSubject.onNext(SettingsItem.RetakeHearingTest) }
    findViewById<RelativeLayout>(R.id.account).setOnClickListener { itemSelectedSubject.onNext(SettingsItem.MyAccount) }
    findViewById<RelativeLayout>(R.id.feedback).setOnClickListener { itemSelectedSubject.onNext(SettingsItem.Feedback) }
    findViewById<RelativeLayout>(R.id.support).setOnClickListener { itemSelectedSubject.onNext(SettingsItem.ContactSupport) }
    findViewById<RelativeLayout>(R.id.scheduleHelpSession).setOnClickListener { itemSelectedSubject.onNext(SettingsItem.ScheduleHelpSession) }
  }

  /**
   * Each call adds two more subscriptions to compositeDisposable, so calling setViewModel again
   * binds the new model alongside the old one.
   */
  private fun createUiBindings() {
    compositeDisposable.addAll(
        viewModel.nameStream().subscribe {
          findViewById<TextView>(R.id.tvName).text = it
        },
        viewModel.emailStream().subscribe {
          findViewById<TextView>(R.id.tvEmail).text = it
        }
    )
  }

  override fun setViewModel(viewModel: SettingsViewModel) {
    this.viewModel = viewModel

    createUiBindings()
  }

  override fun selectedItem(): Observable<SettingsItem> {
    return itemSelectedSubject
  }

  /**
   * Fixed screen id used for analytics of this screen.
   */
  override val trackingScreenId: String get() {
    return "ms_settings"
  }
}
