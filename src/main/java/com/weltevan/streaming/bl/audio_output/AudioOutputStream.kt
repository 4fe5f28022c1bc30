/*
 * Gives the selected audio route both as a current value and as an Observable of route changes.
 */
package com.weltevan.streaming.bl.audio_output

import android.media.MediaRouter
import io.reactivex.Observable

interface AudioOutputStream {

    fun getRouteInfo(): MediaRouter.RouteInfo
    val routeInfoStream: Observable<MediaRouter.RouteInfo>
}
