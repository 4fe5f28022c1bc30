/*
 * Read-only contract the results view uses to pull profiles by count and index, plus the reload
 * and change streams.
 */
package com.weltevan.streaming.modules.settings.assessment_results

import com.weltevan.streaming.bl.api.HearingProfile

import io.reactivex.Observable

interface AssessmentResultsViewModel {

    fun numberOfItems() : Int
    fun itemAtIndex(index: Int) : HearingProfile?
    fun isReloading() : Observable<Boolean>
    fun profilesChanged() : Observable<Any>
}
