/*
 * Contract for reading and writing the authorized user's meta info entries, keyed by
 * UserMetaInfoName. It has a change stream that only signals that something changed, plus typed
 * properties for entries that are used often.
 */
package com.weltevan.streaming.bl.api

import com.weltevan.toolbox.UserService.UserMetaInfoName
import io.reactivex.Observable

interface UserMetaInfoApiClient {
    // read meta info
    fun metaInfoChangesStream(): Observable<Unit>

    fun autorizedUserMetaInfoFlag(metaInfoName: UserMetaInfoName): Boolean?
    fun autorizedUserMetaInfoValue(metaInfoName: UserMetaInfoName): Any?

    // write meta info
    fun updateAuthorizedUserMetaInfo(metaInfoName: UserMetaInfoName, newValue: Any?, completion: (Exception?) -> Unit)

    // shortcuts to already accessible meta values
    var wearsHearingAid: Boolean?
    var age: String?
    var gender: String?
    var favoritePodcastsIDs: List<String>
    var favoriteRadioStationsIDs: List<String>
}
