/*
 * Dagger component for activity-scoped injection into the tab bar, contact, contact list, history,
 * voicemail and DSP settings screens. It takes bindings from AppComponent as a dependency, plus
 * ActivityModule and MicModule, and each inject method fills the injected members of one screen
 * type.
 */
package com.weltevan.mic.di.components

import com.weltevan.mic.di.modules.MicModule
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.contact.ContactFragment
import com.weltevan.mic.ui.contact.ContactListActivity
import com.weltevan.mic.ui.history.call.HistoryDataFragment
import com.weltevan.mic.ui.history.voicemail.VoicemailFragment
import com.weltevan.mic.ui.profile.DspSettingsActivity
import com.weltevan.toolbox.di.PerActivity
import com.weltevan.toolbox.di.components.ActivityComponent
import com.weltevan.toolbox.di.components.AppComponent
import com.weltevan.toolbox.di.modules.ActivityModule

import dagger.Component

/**
 * The scope only caches scoped bindings; MicModule's presenters carry no scope, so they are still
 * built per request.
 */
@PerActivity
@Component(dependencies = [AppComponent::class], modules = [ActivityModule::class, MicModule::class])
interface MicComponent : ActivityComponent {
    fun inject(activity: MICTabBarActivity)
    fun inject(fragment: ContactFragment)
    fun inject(fragment: HistoryDataFragment)
    fun inject(fragment: VoicemailFragment)
    fun inject(activity: DspSettingsActivity)
    fun inject(activity: ContactListActivity)
}
