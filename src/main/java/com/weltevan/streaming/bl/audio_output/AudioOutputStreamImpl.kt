/*
 * Tracks the system MediaRouter in a BehaviorRelay. The relay is seeded with the currently
 * selected live-audio route and updated from onRouteChanged for live-audio and user route types.
 * Subscribers to routeInfoStream get the latest route at once and then every change, and
 * getRouteInfo returns that same latest value.
 */
package com.weltevan.streaming.bl.audio_output

import android.content.Context
import android.media.MediaRouter
import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.Logger
import io.reactivex.Observable

class AudioOutputStreamImpl : AudioOutputStream {

    companion object {
        const val TAG = "AudioOutputStreamImpl"
    }

    /**
     * Fetched from ToolApplication.app, so the application must exist before this class is
     * constructed.
     */
    private val mediaRouter = ToolApplication.app.getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter
    private val routeInfoRelay = BehaviorRelay.createDefault(mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO))

    init {

        Logger.i(TAG, "Initialized")

        // The route types are OR-ed bit flags, so changes to either live-audio or user routes
        // reach this callback.
        mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_AUDIO or MediaRouter.ROUTE_TYPE_USER, object : MediaRouter.SimpleCallback() {
            override fun onRouteChanged(router: MediaRouter?, info: MediaRouter.RouteInfo?) {

                // The fallback name is used only in the log line.
                val routeName = info?.name ?: "unknown"

                Logger.i(TAG, "Route changed to $routeName")

                routeInfoRelay.accept(info)
            }
        })
    }

    override fun getRouteInfo(): MediaRouter.RouteInfo {

        return routeInfoRelay.value
    }

    override val routeInfoStream: Observable<MediaRouter.RouteInfo>
        get() {

            return routeInfoRelay
        }
}
