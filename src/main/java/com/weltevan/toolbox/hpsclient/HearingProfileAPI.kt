package com.weltevan.toolbox.hpsclient

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.toolbox.R
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.model.Audiogram
import com.weltevan.toolbox.model.HearingProfile
import com.weltevan.toolbox.model.MinThreshDiscomfortProfile
import com.weltevan.toolbox.model.Response
import com.weltevan.toolbox.model.UploadResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import java.net.UnknownHostException

/**
 * Every call runs its request on the io scheduler and calls the completion on the Android main
 * thread, so completions may touch UI. Exactly one of the value and error arguments is non-null.
 */
object HearingProfileAPI {

    /**
     * Start a request for the audiogram of a hearing profile with a given id.
     * @param hearingProfileID The id string of the user's hearing profile
     * @param completion completion that gets called with the loaded Audiogram on success, or with an error
     */
    fun getAudiogramForHearingProfile(hearingProfileID: String, completion: ((Audiogram?, Exception?) -> Unit)) {
        val application = ToolApplication.app
        // unsubscribeOn(io) makes disposal, which cancels the HTTP call, happen off the main
        // thread.
        application.applicationComponent.api().getAudiogramForHearingProfile(hearingProfileID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ t: Audiogram ->
                    completion.invoke(t, null)
                }, { exception: Throwable ->
                    if (exception is HttpException) {
                        // The HTTP error body is parsed into the shared Response model with
                        // Retrofit's converter, so the server's message reaches the caller instead
                        // of the status line. The empty array means the converter is looked up
                        // with no annotations.
                        val converter: Converter<ResponseBody, Response> = application.applicationComponent.retrofit().responseBodyConverter(Response::class.java, arrayOfNulls<Annotation>(0))
                        val response = try {
                            converter.convert(exception.response().errorBody())
                        } catch (e: Exception) {
                            null
                        }
                        val error = Exception(response?.message ?: exception.localizedMessage)
                        completion.invoke(null, error)
                    } else if (exception is UnknownHostException) {
                        // UnknownHostException means the host name could not be resolved, usually
                        // because there is no connectivity. It becomes the localized
                        // network-unavailable text.
                        completion.invoke(null, Exception(application.getString(R.string.network_unavailable_message)))
                    } else {
                        // Other failures are rewrapped keeping only the message. The original
                        // exception type and stack trace are not passed on.
                        completion.invoke(null, Exception(exception.localizedMessage))
                    }
                })
    }

    /**
     * Start a request for the creation of a hearing profile
     * @param userID
     * @param hearingProfile MinThreshDiscomfortProfile. The request houses the user id and hearing profile as minthreshholds and discomfort levels
     * @param completion complete of the request that gets executed when it succeeds and assigns the
     * HearingProfile id with the response model object or error
     */
    fun createHearingProfileForUser(userID: String, hearingProfile: MinThreshDiscomfortProfile, completion: ((HearingProfile?, Exception?) -> Unit)) {
        val application = ToolApplication.app
        val api = application.applicationComponent.api()
        // A new Gson serializes the profile's min thresholds and discomfort levels into the JSON
        // request body sent for the given user.
        api.createHearingProfile(userID, RequestBody.create(MediaType.parse("application/json"), Gson().toJson(hearingProfile)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ t: HearingProfile ->
                    completion(t, null)
                }, { exception: Throwable ->
                    if (exception is HttpException) {
                        val converter: Converter<ResponseBody, Response> = application.applicationComponent.retrofit().responseBodyConverter(Response::class.java, arrayOfNulls<Annotation>(0))
                        val response = try {
                            converter.convert(exception.response().errorBody())
                        } catch (e: Exception) {
                            null
                        }
                        val error = Exception(response?.message ?: exception.localizedMessage)
                        completion.invoke(null, error)
                    } else if (exception is UnknownHostException) {
                        completion.invoke(null, Exception(application.getString(R.string.network_unavailable_message)))
                    } else {
                        completion.invoke(null, Exception(exception.localizedMessage))
                    }
                })
    }

    /**
     * Start a request to create a hearing profile for the current user
     * @param hearingProfile MinThreshDiscomfortProfile: request body houses the minthreshholds, discomfort levels
     * @param completion complete that gets executed when it succeeds with the UploadResponse
     * model object, or with an error on failure
     */
    fun createHearingProfileForMe(hearingProfile: MinThreshDiscomfortProfile, completion: ((UploadResponse?, Exception?) -> Unit)) {
        val application = ToolApplication.app
        val api = application.applicationComponent.api()
        // The same JSON body as createHearingProfileForUser, but with no user id, so the request
        // applies to the current user. The result is an UploadResponse, not a HearingProfile.
        api.createHearingProfile(RequestBody.create(MediaType.parse("application/json"), Gson().toJson(hearingProfile)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ t: UploadResponse ->
                    completion(t, null)
                }, { exception: Throwable ->
                    if (exception is HttpException) {
                        val converter: Converter<ResponseBody, Response> = application.applicationComponent.retrofit().responseBodyConverter(Response::class.java, arrayOfNulls<Annotation>(0))
                        val response = try {
                            converter.convert(exception.response().errorBody())
                        } catch (e: Exception) {
                            null
                        }
                        val error = Exception(response?.message ?: exception.localizedMessage)
                        completion.invoke(null, error)
                    } else if (exception is UnknownHostException) {
                        completion.invoke(null, Exception(application.getString(R.string.network_unavailable_message)))
                    } else {
                        completion.invoke(null, Exception(exception.localizedMessage))
                    }
                })
    }

    /**
     * Start a request to fetch the list of hearing profiles of the current user
     * @param completion that gets executed on success and assigns the list of hearing profiles with
     * the response model object or error on failure
     */
    fun getHearingProfilesForMe(completion: ((List<HearingProfile>?, Exception?) -> Unit)) {
        val application = ToolApplication.app
        val api = application.applicationComponent.api()
        api.getHearingProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ t: List<HearingProfile> ->
                    completion(t, null)
                }, { error: Throwable ->
                    if (error is HttpException) {
                        // The error handling is the same as in the other calls: the server message
                        // for HTTP errors, the network text for an unresolved host, otherwise the
                        // bare message.
                        val converter: Converter<ResponseBody, Response> = application.applicationComponent.retrofit().responseBodyConverter(Response::class.java, arrayOfNulls<Annotation>(0))
                        val response = try {
                            converter.convert(error.response().errorBody())
                        } catch (e: Exception) {
                            null
                        }
                        completion.invoke(null, Exception(response?.message ?: error.localizedMessage))
                    } else if (error is UnknownHostException) {
                        completion.invoke(null, Exception(application.getString(R.string.network_unavailable_message)))
                    } else {
                        completion.invoke(null, Exception(error.localizedMessage))
                    }
                })
    }

    /**
     * Start a request to fetch the hearing profile with the given ID
     * @param id hearing profile id
     * @param completion that gets executed on success and assigns the specified hearing profile with
     * the response model object or error on failure
     */
    fun getHearingProfile(id: String, completion: (HearingProfile?, Exception?) -> Unit) {
        val application = ToolApplication.app
        val api = application.applicationComponent.api()
        api.getHearingProfile(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ t: HearingProfile ->
                    completion(t, null)
                }, { error: Throwable ->
                    if (error is HttpException) {
                        val converter: Converter<ResponseBody, Response> = application.applicationComponent.retrofit().responseBodyConverter(Response::class.java, arrayOfNulls<Annotation>(0))
                        val response = try {
                            converter.convert(error.response().errorBody())
                        } catch (e: Exception) {
                            null
                        }
                        completion.invoke(null, Exception(response?.message ?: error.localizedMessage))
                    } else if (error is UnknownHostException) {
                        completion.invoke(null, Exception(application.getString(R.string.network_unavailable_message)))
                    } else {
                        completion.invoke(null, Exception(error.localizedMessage))
                    }
                })
    }

    /**
     * Start a request to delete a given hearing profile
     * @param id
     * @param completion Gets called when response return. Return error if unsuccessful
     */
    fun deleteHearingProfile(id: String, completion: ((Exception?) -> Unit)) {
        // The completion gets null on success and the failure otherwise. There is no value to
        // return.
        val applicationComponent = ToolApplication.app.applicationComponent

        applicationComponent.api().deleteHearingProfile(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({
                    completion.invoke(null)
                }) { exception: Throwable ->
                    if (exception is HttpException) {
                        // Unlike the other calls here, HTTP errors go through unchanged so the
                        // caller can read the status code. There is no UnknownHostException
                        // mapping, so offline failures arrive as their plain message.
                        completion.invoke(exception)
                    } else {
                        completion.invoke(Exception(exception.localizedMessage))
                    }
                }
    }


}
