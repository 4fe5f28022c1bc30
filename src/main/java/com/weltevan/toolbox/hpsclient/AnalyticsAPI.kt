/*
 * Sends a batch of app events to the analytics endpoint as one JSON array body, along with the
 * client auth header and the optional IP forwarding headers.
 */
package com.weltevan.toolbox.hpsclient

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.model.AppEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

object AnalyticsAPI {

    fun recordEvents(
        events: List<AppEvent>,
        xScClientAuth: String,
        xRealIp: String? = null,
        xForwardedFor: String? = null,
        completion: (Exception?) -> Unit
    ) {
        val json = Gson().toJson(events)
        val mediaType = MediaType.parse("application/json")
        val requestBody = RequestBody.create(mediaType, json)

        val api = ToolApplication.app.applicationComponent.api()
        // The request runs on the io scheduler and completion runs on the main thread. Success
        // passes null. HTTP errors pass through unchanged so callers can read the status. Other
        // failures are rewrapped as a plain Exception carrying only the message.
        api.recordEvents(requestBody, xScClientAuth, xRealIp, xForwardedFor)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                completion(null)
            }, {
                if (it is HttpException) {
                    completion(it)
                } else {
                    completion(Exception(it.localizedMessage))
                }
            })
    }

}
