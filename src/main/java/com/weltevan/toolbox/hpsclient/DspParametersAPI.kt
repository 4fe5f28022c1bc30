/*
 * Wraps each DSP parameter request of the app's API client in a callback style. Each call gets the
 * API from the application component, subscribes off the main thread, and hands results to the
 * completion lambda on the Android main thread. Request bodies for add and update are built by
 * serialising the model's encodeToJSON value to a JSON string with Gson. Errors follow one
 * pattern: an HttpException reaches the caller unchanged, so its status stays readable, and any
 * other throwable becomes a plain Exception holding only its localized message. The object keeps
 * no state between calls, so calls can be made in any order.
 */
package com.weltevan.toolbox.hpsclient

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.toolbox.R
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.model.GenericDspParameters
import com.weltevan.toolbox.model.Response
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import okhttp3.MediaType
import okhttp3.RequestBody

object DspParametersAPI {
    /**
     * Get DSP parameters by ID
     */
    fun getDspParamsByID(parametersID: String, completion: ((parameters: GenericDspParameters?, error: Exception?) -> Unit)) {
        // The request is subscribed on the IO scheduler and observed on the main thread, so
        // completion can update views directly.
        ToolApplication.app.applicationComponent.api().getDspParamsByID(parametersID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                completion(it, null)
            }, {
                // An HttpException is passed on as it is, keeping its response and status code, so
                // a caller can tell it apart from other failures by type.
                if (it is HttpException) {
                    completion(null, it)
                } else {
                    // Any other failure loses its original type and cause; only its localized
                    // message survives, and that message may be null.
                    completion(null, Exception(it.localizedMessage))
                }
            })
    }

    /**
     * This public entry delegates straight to the private builder below and forwards
     * embedIsDefault and compact to the API call unchanged.
     */
    fun getDspParamsForMe(embedIsDefault: Boolean, compact: Boolean, completion: ((parameters: List<GenericDspParameters>?, error: Exception?) -> Unit)) {
        getDspParamsForMeWithRequestBuilder(embedIsDefault, compact, completion)
    }

    /**
     * Returns a user's default DSP parameters
     */
    fun getDefaultDspParamsForMe(completion: (parameters: GenericDspParameters?, error: Exception?) -> Unit) {
        // Unlike the lookup by ID, this request is subscribed on a fresh thread from
        // Schedulers.newThread rather than on the IO pool.
        ToolApplication.app.applicationComponent.api().getDefaultDspParamsForMe()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                completion(it, null)
            }, {
                if (it is HttpException) {
                    completion(null, it)
                } else {
                    completion(null, Exception(it.localizedMessage) )
                }
            })
    }

    private fun getDspParamsForMeWithRequestBuilder(embedIsDefault: Boolean, compact: Boolean, completion: ((parameters: List<GenericDspParameters>?, error: Exception?) -> Unit)) {
        // The application object also serves as the Context used to read the string resource for
        // the offline message.
        val context = ToolApplication.app
        context.applicationComponent.api().getDspParamsForMe(embedIsDefault, compact)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.newThread())
            .subscribe({
                completion(it, null)
            }, {
                if (it is HttpException) {
                    completion(null, it)
                } else if (it is UnknownHostException) {
                    completion(null, Exception(context.getString(R.string.network_unavailable_message)))
                } else {
                    completion(null, Exception(it.localizedMessage) )
                }
            })
    }

    /**
     * Get DSP parameters for a hearing profile
     */
    fun getDspParamsForHearingProfile(hearingProfileId: String, completion: ((parameters: List<GenericDspParameters>?, error: Exception?) -> Unit)) {
        val context = ToolApplication.app
        context.applicationComponent.api().getDspParamsForHearingProfile(hearingProfileId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe({
                completion(it, null)
            }, {
                if (it is HttpException) {
                    // Unlike the other calls, this decodes the HTTP error body as a Response and
                    // passes on only its message, or the exception's own message if the body cannot
                    // be decoded. The status code is not carried in the returned Exception.
                    val errorObj = try {
                        // Retrofit's converter for Response decodes the error body, and any
                        // exception thrown while decoding turns the result into null.
                        context.applicationComponent.retrofit().responseBodyConverter<Response>(Response::class.java, arrayOfNulls<Annotation>(0))
                            .convert(it.response().errorBody())
                    } catch (e: Exception) {
                        null
                    }
                    completion(null, Exception(errorObj?.message ?: it.localizedMessage))
                } else {
                    completion(null, Exception(it.localizedMessage) )
                }
            })
    }

    fun addDspParamsForMe(dspParameters: GenericDspParameters, completion:((parameters: GenericDspParameters?, error: Exception?) -> Unit)) {
        addDspParamsForMeWithRequestBuilder(dspParameters, completion)
    }

    /**
     * Add DSP parameters for a hearing profile
     */
    fun addDspParamsForHearingProfile(
        id: String,
        dspParameters: GenericDspParameters,
        completion: ((parameters: GenericDspParameters?, error: Exception?) -> Unit)
    ) {
        // encodeToJSON builds the payload, and Gson serialises it into the JSON string sent as an
        // application/json body for the given profile ID.
        val jsonBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(dspParameters.encodeToJSON()))
        ToolApplication.app.applicationComponent.api().addDspParamsForHearingProfile(id, jsonBody)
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

    /**
     * Add DSP parameters for me
     */
    private fun addDspParamsForMeWithRequestBuilder(dspParameters: GenericDspParameters, completion:((parameters: GenericDspParameters?, error: Exception?) -> Unit)) {
        // The body is encoded the same way as in addDspParamsForHearingProfile, but this call
        // takes no profile ID.
        val jsonBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(dspParameters.encodeToJSON()))
        val api = ToolApplication.app.applicationComponent.api()
        api.addDspParamsForMe(jsonBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe ({
                completion(it, null)
            }, {
                if (it is HttpException) {

                    completion(null, it)
                } else {
                    completion(null, Exception(it.localizedMessage))
                }
            })
    }

    /**
     * Update a DSP parameters
     */
    fun updateDspParams(
        id: String,
        dspParameters: GenericDspParameters,
        completion: ((parameters: GenericDspParameters?, error: Exception?) -> Unit)
    ) {
        // The id picks the record to update, and the encoded parameters go in the request body.
        val jsonBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(dspParameters.encodeToJSON()))
        val mApi = ToolApplication.app.applicationComponent.api()
        mApi.updateDspParams(id, jsonBody)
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

    /**
     * Delete a DSP parameters
     */
    fun deleteDspParams(id: String, completion: ((error: Exception?) -> Unit)? = null) {
        // completion is optional. When it is null, the request still runs, but its outcome is
        // dropped.
        ToolApplication.app.applicationComponent.api().deleteDspParams(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe( {
                // Success carries no payload, so a null error is the only sign that the deletion
                // finished.
                completion?.let { it(null) }
            }, {
                if (it is HttpException) {
                    // The lambda parameter is named callback so that it still refers to the thrown
                    // error inside let.
                    completion?.let { callback -> callback(it) }
                } else {
                    completion?.let { callback -> callback(Exception(it.localizedMessage) ) }
                }
            })
    }
}
