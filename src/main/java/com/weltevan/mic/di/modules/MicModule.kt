/*
 * Dagger module that binds each presenter interface to its Impl class for MicComponent, building
 * each one with a no-argument constructor.
 */
package com.weltevan.mic.di.modules

import com.weltevan.mic.ui.contact.ContactPresenter
import com.weltevan.mic.ui.contact.ContactPresenterImpl
import com.weltevan.mic.ui.history.call.HistoryPresenter
import com.weltevan.mic.ui.history.call.HistoryPresenterImpl
import com.weltevan.mic.ui.history.voicemail.VoicemailPresenter
import com.weltevan.mic.ui.history.voicemail.VoicemailPresenterImpl
import com.weltevan.mic.ui.profile.ProfilePresenter
import com.weltevan.mic.ui.profile.ProfilePresenterImpl

import dagger.Module
import dagger.Provides

@Module
class MicModule {

    /**
     * Without a scope annotation, every injection of a ContactPresenter gets its own new instance;
     * the other three providers follow the same pattern.
     */
    @Provides
    fun provideContactPresenter(): ContactPresenter {
        return ContactPresenterImpl()
    }

    @Provides
    fun provideHistoryPresenter(): HistoryPresenter {
        return HistoryPresenterImpl()
    }

    @Provides
    fun provideVoicemailPresenter(): VoicemailPresenter {
        return VoicemailPresenterImpl()
    }

    @Provides
    fun provideProfilePresenter(): ProfilePresenter {
        return ProfilePresenterImpl()
    }

}
