/*
 * Implements HearingProfileApiClient by fetching the caller's toolbox profiles through
 * coroutineDataErrorCallbackWrapper and mapping each one to the local HearingProfile.
 */
package com.weltevan.streaming.bl.api

import com.weltevan.toolbox.coroutineDataErrorCallbackWrapper
import com.weltevan.toolbox.hpsclient.HearingProfileAPI

class HearingProfileApiClientImpl : HearingProfileApiClient {

    override suspend fun getHearingProfiles(): List<HearingProfile> {
        val hpsProfiles = coroutineDataErrorCallbackWrapper { HearingProfileAPI.getHearingProfilesForMe(it) }
        return hpsProfiles.map {
            // score uses overallScore: for example, left 40 and right 60 give 50, and a missing
            // ear score gives 0.
            HearingProfile(it.id, it.name, it.timestamp, it.overallScore)
        }
    }
}
