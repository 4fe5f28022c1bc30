/*
 * Sends a tuning message for the call with the given id. The body is JSON that Gson builds from
 * the message's encodeToJSON map.
 */
package com.weltevan.toolbox.hpsclient

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.toolbox.ToolApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

object CallAPI {

    fun tuneCallForUser(
        id: String,
        tuningMessage: TuningMessage,
        completion: (Exception?) -> Unit
    ) {
        // The public entry point forwards its arguments unchanged to the private request builder.
        tuneCallForUserWithRequestBuilder(id, tuningMessage, completion)
    }

    private fun tuneCallForUserWithRequestBuilder(
        id: String,
        tuningMessage: TuningMessage,
        completion: (Exception?) -> Unit
    ) {
        @Suppress("UNCHECKED_CAST")
        val body = tuningMessage.encodeToJSON() as Map<Any?, Any?>
        val json = Gson().toJson(body)
        val mediaType = MediaType.parse("application/json")
        val requestBody = RequestBody.create(mediaType, json)
        val api = ToolApplication.app.applicationComponent.api()
        // The request runs on the io scheduler and completion runs on the main thread. Success
        // passes null, and HTTP errors pass the HttpException itself. Any other failure becomes a
        // new Exception holding only the message, which drops the original type and stack trace.
        api.tuneCallForUser(id, requestBody)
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
