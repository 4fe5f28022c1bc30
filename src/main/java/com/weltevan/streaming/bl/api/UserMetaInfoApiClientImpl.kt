/*
 * Implements the meta info contract by passing each read and write to UserService. A
 * PublishSubject emits Unit whenever a meta-update event arrives on the event bus. Subscribers
 * only learn that something changed and must read the values again, and a late subscriber gets no
 * earlier signals. The typed properties cast the raw values and give null, or an empty list, when
 * the stored value has another type.
 */
package com.weltevan.streaming.bl.api

import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.event.LoginEvent
import com.weltevan.toolbox.util.BusProvider
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class UserMetaInfoApiClientImpl : UserMetaInfoApiClient {

    /**
     * PublishSubject keeps no last value, so only subscribers present at the time of an event
     * receive it.
     */
    private val userMetaInfoChangedSubject = PublishSubject.create<Unit>()

    @Suppress("unused")
    private val loginBus = object {
        @Subscribe
        fun onReceiveLoginEvent(event: LoginEvent) {
            if (event == LoginEvent.UserMetaDidUpdateNotification)
                // The setters below do not emit here themselves; a signal comes only when
                // UserService posts this event.
                userMetaInfoChangedSubject.onNext(Unit)
        }
    }

    init {
        BusProvider.bus.register(loginBus)
    }

    override var wearsHearingAid: Boolean?
        get() = autorizedUserMetaInfoFlag(UserService.UserMetaInfoName.WEARING_HEARING_AID)
        set(value) {
            // Uses the overload without a completion, so the caller gets no result from the write.
            UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.WEARING_HEARING_AID, value)
        }

    /**
     * Gives null when the entry is missing or is not a String.
     */
    override var age: String?
        get() = autorizedUserMetaInfoValue(UserService.UserMetaInfoName.AGE) as? String
        set(value) {
            UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.AGE, value)
        }

    override var gender: String?
        get() = autorizedUserMetaInfoValue(UserService.UserMetaInfoName.GENDER) as? String
        set(value) {
            UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.GENDER, value)
        }

    /**
     * Gives an empty list when the entry is missing or is not a List. The element type is not
     * checked at run time.
     */
    override var favoritePodcastsIDs: List<String>
        get() = autorizedUserMetaInfoValue(UserService.UserMetaInfoName.MOBILE_STREAMING_FAVORITE_PODCASTS) as? List<String> ?: listOf()
        set(value) {
            UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.MOBILE_STREAMING_FAVORITE_PODCASTS, value)
        }

    override var favoriteRadioStationsIDs: List<String>
        get() = autorizedUserMetaInfoValue(UserService.UserMetaInfoName.MOBILE_STREAMING_FAVORITE_RADIO_STATIONS) as? List<String> ?: listOf()
        set(value) {
            UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.MOBILE_STREAMING_FAVORITE_RADIO_STATIONS, value)
        }

    override fun metaInfoChangesStream(): Observable<Unit> = userMetaInfoChangedSubject

    override fun autorizedUserMetaInfoFlag(metaInfoName: UserService.UserMetaInfoName): Boolean? =
            UserService.autorizedUserMetaInfoFlag(metaInfoName)

    override fun autorizedUserMetaInfoValue(metaInfoName: UserService.UserMetaInfoName): Any? =
            UserService.autorizedUserMetaInfoValue(metaInfoName)

    override fun updateAuthorizedUserMetaInfo(metaInfoName: UserService.UserMetaInfoName, newValue: Any?, completion: (Exception?) -> Unit) =
        UserService.updateAuthorizedUserMetaInfo(metaInfoName, newValue, completion)
}
