/*
 * Describes an activity-level view of the graph: everything in MobileStreamingDependencies plus
 * three bindings that need the live activity, namely its result stream, sharing and URI opening.
 */
package com.weltevan.streaming.modules.mobile_streaming

import android.content.Intent
import com.weltevan.streaming.bl.sharing.StreamingSourcesSharing
import com.weltevan.streaming.bl.uri_opener.UriOpener
import io.reactivex.Observable

interface MobileStreamingActivityDependencies : MobileStreamingDependencies {
    fun activityResultStream(): Observable<Triple<Int, Int, Intent?>>
    fun streamingSourcesSharing(): StreamingSourcesSharing
    fun uriOpener(): UriOpener
}
