/*
 * Supplies the activity-bound bindings for MobileStreamingActivityComponent, all built from the
 * single MobileStreamingActivity passed to the constructor, so a new module instance is needed for
 * each activity.
 */
package com.weltevan.streaming.modules.mobile_streaming

import android.content.Intent
import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.streaming.bl.sharing.FirebaseShareLinkService
import com.weltevan.streaming.bl.sharing.StreamingSourcesSharing
import com.weltevan.streaming.bl.sharing.StreamingSourcesSharingImpl
import com.weltevan.streaming.bl.uri_opener.UriOpener
import com.weltevan.streaming.bl.uri_opener.UriOpenerImpl
import dagger.Module
import dagger.Provides
import io.reactivex.Observable

@Module
class MobileStreamingActivityModule(
        private val activity: MobileStreamingActivity
) {
    /**
     * Scoped, so each activity component creates one sharing instance; the
     * FirebaseShareLinkService argument comes from the parent MobileStreamingModule binding.
     */
    @MobileStreamingActivityScope
    @Provides
    fun streamingSourcesSharing(
            firebaseShareLinkService: FirebaseShareLinkService
    ): StreamingSourcesSharing {
        return StreamingSourcesSharingImpl(activity, firebaseShareLinkService)
    }

    @MobileStreamingActivityScope
    @Provides
    fun uriOpener(): UriOpener {
        return UriOpenerImpl(activity)
    }

    @MobileStreamingActivityScope
    @Provides
    fun activityResultStream(): Observable<Triple<Int, Int, Intent?>> {
        // Returns the activity's own onActivityResultStream property, so subscribers receive
        // whatever that stream emits.
        return activity.onActivityResultStream
    }
}
