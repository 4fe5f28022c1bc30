/*
 * Reads and creates the current user's subscription through the injected API. Requests run on the
 * io scheduler and results reach the callback on the main thread. Each callback gets either a
 * Subscription or an Exception. When creation fails with an HTTP error, the error body is parsed
 * as a Response, so an invalid-request code can show the server's own message.
 */
package com.weltevan.toolbox.hpsclient

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.subscription.CreateSubscriptionRequest
import com.weltevan.toolbox.model.Response
import com.weltevan.toolbox.model.Subscription
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

object BillingAPI {

    fun getSubscriptionForMe(type: Subscription.TypeEnum, completion: (Subscription?, Exception?) -> Unit) {
        val api = ToolApplication.app.applicationComponent.api()
        // The request carries the enum's raw value, not the enum itself.
        api.getSubscriptionForMe(type.value)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                completion(it, null)
            }, {
                if (it is HttpException) {
                    completion(null, it)
                } else {
                    completion(null, Exception(it.localizedMessage))
                }
            })
    }

    fun createSubscriptionForMe(
        body: CreateSubscriptionRequest,
        completion: (Subscription?, Exception?) -> Unit
    ) {
        val app = ToolApplication.app
        val api = app.applicationComponent.api()
        val json = Gson().toJson(
            body.encodeToJSON()
        )
        val mediaType = MediaType.parse("application/json")
        val requestBody = RequestBody.create(mediaType, json)
        api.createSubscriptionForMe(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                completion(it, null)
            }, {
                if (it is HttpException) {
                    val retrofit = app.applicationComponent.retrofit()
                    // Retrofit's converter for Response, looked up with no annotations, turns the
                    // raw error body into the shared error model.
                    val converter = retrofit.responseBodyConverter<Response>(
                        Response::class.java,
                        arrayOfNulls(0)
                    )
                    val response = converter.convert(it.response().errorBody())
                    // Only INVALID_REQUEST replaces the HTTP exception with one holding the server
                    // message; any other code, or a null converted body, passes the HttpException
                    // through.
                    if (response?.code == HPSErrorCode.INVALID_REQUEST.value) {
                        completion(null, Exception(response.message))
                    } else {
                        completion(null, it)
                    }
                } else {
                    completion(null, Exception(it.localizedMessage))
                }
            })
    }

}
