/*
 * Wraps the app's user endpoints in callback-style calls: each public method builds a JSON request
 * body where one is needed, gets the API from the application component, and subscribes to the
 * stream that call returns. The network work runs on the IO scheduler, and results come back on
 * the Android main thread, so any completion that is invoked runs on the UI thread. On success the
 * decoded value is passed with a null exception. On failure a null value is passed with an
 * exception. Most methods pass an HttpException on unchanged and rewrap any other error as a plain
 * Exception that carries only its message. The object has no fields, so calls share no state and
 * need no set order.
 */
package com.weltevan.toolbox.hpsclient

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.model.Contact
import com.weltevan.toolbox.model.ContactBody
import com.weltevan.toolbox.model.MetaInfo
import com.weltevan.toolbox.model.Response
import com.weltevan.toolbox.model.Survey
import com.weltevan.toolbox.model.SurveyValue
import com.weltevan.toolbox.model.User
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

object UserAPI {

    // User
    fun updateMe(user: User, completion: (user: User?, exception: Exception?) -> Unit) {
        // Delegates to the private builder; the result reaches the caller only through completion,
        // never as a return value.
        updateMeWithRequestBuilder(user, completion)
    }

    private fun updateMeWithRequestBuilder(user: User, completion: (user: User?, exception: Exception?) -> Unit) {

        // A default Gson instance omits null fields, so unset User properties are left out of the
        // body rather than sent as JSON null.
        val gson = Gson()
        val jsonUser = gson.toJson(user)

        val body = RequestBody.create(MediaType.parse("application/json"), jsonUser)

        val api = ToolApplication.app.applicationComponent.api()

        // Subscribing starts the request; subscribeOn moves the network call off the calling
        // thread and observeOn makes both callbacks below run on the main thread.
        api.updateMe(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        { returnedUser ->
                            completion(returnedUser, null)
                        },
                        { error ->
                            if (error is HttpException) {
                                // The HttpException is handed over as it is, so the caller can
                                // still read its status code and response.
                                completion(null, error)
                            } else {
                                // Any other failure, for example an I/O error, is rewrapped: only
                                // its localized message survives, not its type or cause.
                                completion(null, Exception(error.localizedMessage))
                            }
                        }
                )
    }

    /**
     * Same success and failure split as updateMe, with no request body to build.
     */
    fun getMe(completion: (user: User?, exception: Exception?) -> Unit) {
        val api = ToolApplication.app.applicationComponent.api()

        api.getMe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        { user ->
                            completion(user, null)
                        },
                        { error ->
                            if (error is HttpException) {
                                completion(null, error)
                            } else {
                                completion(null, Exception(error.localizedMessage))
                            }
                        }
                )
    }

    /**
     * RxJava 2 streams cannot emit null, so on success the list is non-null (possibly empty); a
     * null list always comes with an exception.
     */
    fun getMyMetaInfos(completion: (metaInfo: List<MetaInfo>?, exception: Exception?) -> Unit) {

        val api = ToolApplication.app.applicationComponent.api()

        api.getMyMetaInfos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        { metaInfo ->
                            completion(metaInfo, null)
                        },
                        { error ->
                            if (error is HttpException) {
                                completion(null, error)
                            } else {
                                completion(null, Exception(error.localizedMessage))
                            }
                        }
                )
    }

    /**
     * Success carries no value: a null exception is the only success signal.
     */
    fun verifyMyPhoneNumber(request: PhoneNumberVerificationRequest, completion: (exception: Exception?) -> Unit) {

        val gson = Gson()
        // The value from encodeToJSON is run through Gson to form the JSON text of the body.
        val body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(request.encodeToJSON()))

        val application = ToolApplication.app
        // The application reference is kept in a local because the error branch below also needs
        // its retrofit instance.
        val api = application.applicationComponent.api()

        api.verifyMyPhoneNumber(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        { // completion when receiving success
                            // Whatever the stream emits on success is ignored.
                            completion(null)
                        },
                        { requestError -> // completion when receiving error
                            if (requestError is HttpException) {
                                // parse the response body …
                                val retrofit = application.applicationComponent.retrofit()
                                // Decodes the HTTP error body with the same Retrofit converter
                                // used for normal responses; if conversion throws for any reason,
                                // such as a missing body or another shape, errorResponse is just
                                // null. Unlike the other methods, the HttpException is not passed
                                // on, so the caller gets only the text.
                                val errorResponse = try {
                                    retrofit
                                            .responseBodyConverter<Response>(Response::class.java, arrayOfNulls<Annotation>(0))
                                            .convert(requestError.response().errorBody())
                                } catch (e: Exception) {
                                    null
                                }

                                // Prefers the server's message and falls back to the exception's
                                // own message, which may itself be null.
                                var message: String? = errorResponse?.message ?: requestError.localizedMessage
                                // Capitalizes only the first character, e.g. "code expired"
                                // becomes "Code expired"; a one-character message is left as it
                                // is, and a null message yields an Exception with no message.
                                if (message != null && message.length > 1) {
                                    // toUpperCase here follows the device's default locale.
                                    message = "${message.substring(0, 1).toUpperCase()}${message.substring(1)}"
                                }
                                // and forward this error to the caller object
                                completion(Exception(message))
                            } else {
                                // not an HTTP error, forward its message
                                completion(Exception(requestError.localizedMessage))
                            }
                        }
                )
    }

    /**
     * completion is nullable and its function type returns Unit?; passing null turns the call into
     * fire-and-forget.
     */
    fun setMySurveyByName(name: String, body: SurveyValue, completion: ((survey: Survey?, exception: Exception?) -> Unit?)?) {
        setMySurveyByNameWithRequestBuilder(name, body, completion)
    }

    // setup the survey based on the body provided with the searched survey name
    private fun setMySurveyByNameWithRequestBuilder(name: String, body: SurveyValue, completion: ((survey: Survey?, exception: Exception?) -> Unit?)?) {

        // Only the SurveyValue goes into the body; name is sent separately as the first argument
        // to api.setSurvey.
        val api = ToolApplication.app.applicationComponent.api()

        val gson = Gson()
        val jsonSurvey = gson.toJson(body)
        val requestBody = RequestBody.create(MediaType.parse("application/json"), jsonSurvey)

        // Same threading as the other calls.
        api.setSurvey(name, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        { returnedSurvey ->
                            completion?.invoke(returnedSurvey, null)
                        },
                        { error ->
                            if (error is HttpException) {
                                // With a null completion, success and both error cases are
                                // silently dropped.
                                completion?.invoke(null, error)
                            } else {
                                completion?.invoke(null, Exception(error.localizedMessage))
                            }
                        }
                )
    }

    // Contact
    fun bulkImportContactsForMe(contacts: ArrayList<Contact>, completion: (contacts: List<User>?, exception: Exception?) -> Unit?) {

        // The list is wrapped in ContactBody, so Gson emits a JSON object around the contacts
        // instead of a bare array.
        val gson = Gson()
        val body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(ContactBody(contacts)))

        val api = ToolApplication.app.applicationComponent.api()

        // The success value is a list of User, not the Contact list sent; the lambda parameter
        // shadows the method argument of the same name.
        api.bulkImportContactsForMe(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        { contacts ->
                            completion(contacts, null)
                        },
                        { error ->
                            if (error is HttpException) {
                                completion(null, error)
                            } else {
                                completion(null, Exception(error.localizedMessage))
                            }
                        }
                )
    }

    /**
     * authorizedUserID is passed straight to the API call without any check here, so an empty id
     * is sent as it is.
     */
    fun getContactsForUser(authorizedUserID: String, completion: (contacts: List<User>?, exception: Exception?) -> Unit?) {

        val api = ToolApplication.app.applicationComponent.api()

        api.getContactsForUser(authorizedUserID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        { contacts ->
                            completion(contacts, null)
                        },
                        { error ->
                            if (error is HttpException) {
                                completion(null, error)
                            } else {
                                completion(null, Exception(error.localizedMessage))
                            }
                        }
                )
    }

    /**
     * Like verifyMyPhoneNumber this reports only an exception, but here an HttpException is passed
     * on unchanged.
     */
    fun changeMyPassword(request: PasswordChangeRequest, completion: (exception: Exception?) -> Unit) {

        val gson = Gson()
        val body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(request.encodeToJSON()))

        val api = ToolApplication.app.applicationComponent.api()

        api.changeMyPassword(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        {
                            // The success value is ignored; completion(null) means the change was
                            // accepted.
                            completion(null)
                        },
                        { error ->
                            if (error is HttpException) {
                                // The caller can inspect the response of a rejected change through
                                // this exception.
                                completion(error)
                            } else {
                                completion(Exception(error.localizedMessage))
                            }
                        }
                )
    }

    // MetaInfoByName
    fun setMyMetaInfoByName(name: UserService.UserMetaInfoName, request: MetaInfoValue, completion: (info: MetaInfo?, exception: Exception?) -> Unit) {

        val gson = Gson()
        // The request is encoded with encodeToJSON and Gson, just as in the other request-object
        // calls.
        val requestBody = RequestBody.create(MediaType.parse("application/json"), gson.toJson(request.encodeToJSON()))

        val api = ToolApplication.app.applicationComponent.api()

        // The enum's value string, not its constant name, selects which meta info entry is set.
        api.setMyMetaInfoByName(name.value, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        { returnedInfo ->
                            completion(returnedInfo, null)
                        },
                        { error ->
                            if (error is HttpException) {
                                completion(null, error)
                            } else {
                                completion(null, Exception(error.localizedMessage))
                            }
                        }
                )
    }

    // Facebook link
    fun linkMyFacebook(request: FacebookLinkRequest, completion: (user: User?, exception: Exception?) -> Unit) {

        val gson = Gson()
        // The link request is encoded the same way; the user that comes back is passed to
        // completion.
        val body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(request.encodeToJSON()))

        val api = ToolApplication.app.applicationComponent.api()

        api.linkMyFacebook(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        { user ->
                            completion(user, null)
                        },
                        { error ->
                            if (error is HttpException) {
                                completion(null, error)
                            } else {
                                completion(null, Exception(error.localizedMessage))
                            }
                        }
                )
    }

    // Imported Contact email
    fun sendMyEmailNotification(id: String, completion: (exception: Exception?) -> Unit) {

        // Only id is sent; there is no request body to build.
        val api = ToolApplication.app.applicationComponent.api()

        api.sendMyEmailNotification(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(
                        {
                            // Success carries no value; a null exception is the only success
                            // signal.
                            completion(null)
                        },
                        { error ->
                            if (error is HttpException) {
                                // HTTP failures keep their status and response for the caller.
                                completion(error)
                            } else {
                                // Other failures lose their type and keep only the message text.
                                completion(Exception(error.localizedMessage))
                            }
                        }
                )
    }
}
