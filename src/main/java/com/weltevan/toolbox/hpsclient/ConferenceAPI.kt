/*
 * Creates a conference by posting the optional Conference as JSON and returns the resulting
 * ConferenceInfo through the callback on the main thread.
 */
package com.weltevan.toolbox.hpsclient

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.model.Conference
import com.weltevan.toolbox.model.ConferenceInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

object ConferenceAPI {

    fun createConference(
        name: Conference? = null,
        completion: (ConferenceInfo?, Exception?) -> Unit
    ) {
        // With no name given, Gson writes null, so the body is the JSON literal null.
        val json = Gson().toJson(name)
        val mediaType = MediaType.parse("application/json")
        val requestBody = RequestBody.create(mediaType, json)

        val api = ToolApplication.app.applicationComponent.api()
        api.createConference(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                completion(it, null)
            }, {
                // HTTP errors reach the callback intact; other failures become a plain Exception
                // with only the message.
                if (it is HttpException) {
                    completion(null, it)
                } else {
                    completion(null, Exception(it.localizedMessage))
                }
            })
    }

}
