/*
 * Holds the current profile list and loading flag. The two update methods push each change into
 * the streams the results view subscribes to. The loading relay starts at false and replays its
 * latest value to new subscribers, but past change events are not replayed.
 */
package com.weltevan.streaming.modules.settings.assessment_results

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.streaming.bl.api.HearingProfile

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AssessmentResultsViewModelImpl : AssessmentResultsMutableViewModel {

    private val profilesChangedSubject: PublishSubject<Any> = PublishSubject.create()
    private val isLoadingSubject: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    private var profiles: List<HearingProfile> = emptyList()

    override fun updateProfiles(profiles: List<HearingProfile>) {
        this.profiles = profiles
        // Notifies only after the list is assigned, so handlers that reread the count see the new
        // data.
        profilesChangedSubject.onNext(Unit)
    }

    override fun updateLoadingStatus(isLoading: Boolean) {
        isLoadingSubject.accept(isLoading)
    }

    override fun numberOfItems(): Int = this.profiles.size

    override fun itemAtIndex(index: Int): HearingProfile? {
        // Any out-of-range index, including a negative one, returns null instead of throwing.
        if (index in 0 until numberOfItems()) {
            return profiles[index]
        }
        return null
    }

    override fun profilesChanged(): Observable<Any> = profilesChangedSubject

    override fun isReloading(): Observable<Boolean> = isLoadingSubject
}
