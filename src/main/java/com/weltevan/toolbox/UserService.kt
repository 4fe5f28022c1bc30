/*
 * Keeps the signed-in user's credentials, profile and meta-info flags in one private
 * SharedPreferences file, and runs email and Facebook registration, login, silent re-login and
 * logout against the Api. A login posts a JSON body and stores the returned token and SIP
 * password. It then merges the mobile-subscription and meta-info requests, feeds the results into
 * SubscriptionService, the in-memory meta map and the stored User, and finally starts a feature
 * sync. Registration first creates the account and then runs the matching login, marking
 * onboarding as unfinished either way. Most properties are thin wrappers over preference keys, so
 * they survive restarts. The meta map, the cached phone number and the Facebook hand-off fields
 * live only in memory.
 */
package com.weltevan.toolbox

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.toolbox.api.Api
import com.weltevan.toolbox.event.FinishAllActivityEvent
import com.weltevan.toolbox.event.LoginEvent
import com.weltevan.toolbox.extension.get
import com.weltevan.toolbox.extension.remove
import com.weltevan.toolbox.extension.save
import com.weltevan.toolbox.extension.saveBoolean
import com.weltevan.toolbox.extension.saveInt
import com.weltevan.toolbox.extension.saveLong
import com.weltevan.toolbox.feature.FeatureService
import com.weltevan.toolbox.hpsclient.Constants
import com.weltevan.toolbox.hpsclient.HPSErrorCode
import com.weltevan.toolbox.hpsclient.MetaInfoValue
import com.weltevan.toolbox.hpsclient.PasswordChangeRequest
import com.weltevan.toolbox.hpsclient.PhoneNumberVerificationRequest
import com.weltevan.toolbox.hpsclient.UserAPI
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.hpsclient.UserServiceErrorType
import com.weltevan.toolbox.hpsclient.subscription.SubscriptionService
import com.weltevan.toolbox.hpsclient.tracking.PartnerProgramTracking
import com.weltevan.toolbox.hpsclient.tracking.RegistrationTracking
import com.weltevan.toolbox.hpsclient.tracking.facebook.FacebookIntegrationTracking
import com.weltevan.toolbox.model.MetaInfo
import com.weltevan.toolbox.model.Response
import com.weltevan.toolbox.model.Subscription
import com.weltevan.toolbox.model.User
import com.weltevan.toolbox.notification.PushNotificationsService
import com.weltevan.toolbox.notification.ReachabilityNotificationManager
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.NetworkUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.Schedulers.io

import java.net.UnknownHostException
import java.util.Arrays

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Retrofit

object UserService {
    private val TAG = "UserService"

    /**
     * Name of the single SharedPreferences file that every property and helper here reads and
     * writes.
     */
    private val USER_SERVICE_KEYCHAIN_KEY = "SonicCloud_UserService"
    /**
     * Preference keys. Renaming one strands any value already stored under the old name on an
     * installed device.
     */
    private val USER_ID_KEY = "HPSClient_UserIDKey"
    private val TOKEN_KEY = "HPSClient_TokenKey"
    private val EMAIL_KEY = "HPSClient_EmailKey"
    private val PASSWORD_KEY = "HSPClient_PasswordKey"
    private val SIP_PASSWORD_KEY = "HSPClient_SipPasswordKey"
    private val DSP_PARAMS_ID_KEY = "HPSClient_DspParamsID"
    private val USER_KEY = "HPSClient_AuthorizedUserKey"
    private val PHONE_KEY = "HPSClient_PhoneKey"
    private val PHONE_VERIFIED_KEY = "HPSClient_PhoneVerifiedKey"
    private val FIRST_LAUNCH_KEY = "kFirstLaunchKey"
    private val SUBSCRIPTION_STATUS__KEY = "SubscriptionStatusKey"
    private val SELECTED_PROFILE_ID_KEY = "MobileStreaming_SelectedProfileIdKey"

    /**
     * Each string is both the server's meta-info name and the local preference key.
     * processMetaResponse, init and clearPreference all rely on that match, so changing a string
     * breaks the remote mapping and reads of stored flags at once.
     */
    enum class UserMetaInfoName constructor(val value: String) {
        WEARING_HEARING_AID("wearing_hearing_aid"),
        SHOULD_FINISH_ONBOARDING("should_finish_onboarding"),
        PARTNER_PROGRAM_OPT_IN("partner_contact_opt_in"),
        HAS_HEARING_CONCERNS("has_hearing_concerns"),
        MOBILE_STREAMING_FAVORITE_RADIO_STATIONS("radio_favorites"),
        MOBILE_STREAMING_FAVORITE_PODCASTS("podcasts_favorites"),
        AGE("age"),
        GENDER("gender")
    }

    /**
     * Held only in memory. updateAuthorizationDataForUser fills it and logout clears it. After a
     * process restart it stays null until the user is refreshed, and authorizedUserHasPassedTest
     * reports false until then.
     */
    private var authorizedUserDspParamsId: String? = null
    /**
     * The type is a read-only Map, so every change is a fresh map assigned whole. Each assignment
     * posts UserMetaDidUpdateNotification exactly once, including the ones made from init and
     * logout.
     */
    internal var authorizedUserMetaInfoDict: Map<String, Any> = HashMap()
        set(value) {
            field = value
            BusProvider.getBus().post(LoginEvent.UserMetaDidUpdateNotification)
        }

    /**
     * Created only when getFacebookToken has to start an interactive Facebook login.
     * onActivityResult forwards activity results to it.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * These three fields hold the Facebook hand-off state. loginWithFacebook sets them when the
     * Graph profile lacks an email, and registerWithFacebookFromEmailFragment reads them later.
     * Nothing in this object resets them, logout included.
     */
    private var accessToken: AccessToken? = null
    private var facebookAuthResponse: FacebookAuthResponse? = null
    private var jsonObject: JSONObject? = null

    //user phone
    var authorizedUserPhone: String?
        get() = preference.getString(PHONE_KEY, null)
        set(newValue) {
            Logger.d(TAG, "Set authorized user phone: $newValue")
            // A null phone deletes the key, so the getter falls back to its null default instead
            // of reading a stored value.
            if (newValue == null) {
                preference.remove(PHONE_KEY)
            } else {
                preference.save(PHONE_KEY, newValue)
            }
        }

    //phone verification
    var isPhoneNumberVerified: Boolean
        get() = preference.getBoolean(PHONE_VERIFIED_KEY, false)
        set(newValue) {
            // Reads as false when the key was never written.
            preference.saveBoolean(PHONE_VERIFIED_KEY, newValue)
        }

    init {
        // The phone values are re-read from preferences and written back through their setters
        // only when credentials for a silent re-login are cached.
        if (userHasPasswordInfo()) { // user must contains email password or fb to refresh user info
            isPhoneNumberVerified = preference.getBoolean(PHONE_VERIFIED_KEY, false)
            authorizedUserPhone = preference.getString(PHONE_KEY, null)
        }

        // meta info
        val userMetaInfoDict = HashMap<String, Any>()
        // Rebuilds the in-memory meta map from preferences, but only for names in
        // UserMetaInfoName. Whatever type was stored under a key (a Boolean, or whatever saveValue
        // wrote) is what the map gets.
        UserMetaInfoName.values().forEach {
            if (contains(it.value)) {
                // The `!!` relies on contains having just confirmed that the same key is present.
                userMetaInfoDict[it.value] = preference.all[it.value]!!
            }
        }
        authorizedUserMetaInfoDict = userMetaInfoDict
    }

    /**
     * True only when a subscription exists and the onboarding flag is not true. A missing or
     * non-Boolean flag counts as finished: subscription present and flag null gives true, while a
     * flag of true gives false.
     */
    val isReadyForCalls: Boolean
        get() = SubscriptionService.sharedInstance.hasSubscription() && autorizedUserMetaInfoFlag(UserMetaInfoName.SHOULD_FINISH_ONBOARDING) != true

    /**
     * Fetched from the application on every access, with no backing field. That is why init can
     * use it even though it is declared later in the object.
     */
    val preference: SharedPreferences
        get() = ToolApplication.app.getSharedPreferences(USER_SERVICE_KEYCHAIN_KEY, Context.MODE_PRIVATE)

    fun removeValue(key: String) {
        preference.remove(key)
    }

    fun saveValue(value: Any, key: String) {
        preference.save(key, value)
    }

    fun saveIntValue(value: Int, key: String) {
        preference.saveInt(key, value)
    }

    fun saveLongValue(value: Long, key: String) {
        preference.saveLong(key, value)
    }

    fun saveBoolValue(value: Boolean, key: String) {
        preference.saveBoolean(key, value)
    }

    /**
     * These generic getters return null, 0, 0L or false for an absent key. A stored zero or false
     * therefore looks the same as no value, and only contains can tell them apart.
     */
    fun getStringValue(key: String): String? {
        return preference.get(key)
    }

    fun getIntValue(key: String): Int {
        return preference.getInt(key, 0)
    }

    fun getLongValue(key: String): Long {
        return preference.getLong(key, 0L)
    }

    fun getBoolValue(key: String): Boolean {
        return preference.getBoolean(key, false)
    }

    /**
     * The operator form lets callers write `key in UserService` to test for a stored key.
     */
    operator fun contains(key: String): Boolean {
        return preference.contains(key)
    }

    /**
     * Decides whether a silent re-login is possible. The answer is true when an email password is
     * cached, or when both a Facebook token and a SIP password are cached. Example: no password
     * and a Facebook token present, with an empty SIP password, gives false; the same with a SIP
     * password gives true.
     */
    private fun userHasPasswordInfo(): Boolean {
        val hasPassword: Boolean
        if (!authorizedUserPassword.isNullOrEmpty()) {
            Logger.d(TAG, "User service does have cached user's password")
            hasPassword = true
        } else {
            Logger.d(TAG, "User service doesn't have cached user's password")
            hasPassword = false
        }
        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken != null && !accessToken.token.isNullOrEmpty()) {
            Logger.d(TAG, "User service does have cached FB token")
            if (!authorizedUserSipPassword.isNullOrEmpty()) {
                Logger.d(TAG, "User service does have cached SIP password")
                return true
            }
            Logger.d(TAG, "User service doesn't have cached SIP password")
            return hasPassword
        }
        Logger.d(TAG, "User service doesn't have cached FB token")
        return hasPassword
    }

    @JvmStatic
    fun reLogin(api: Api, retrofit: Retrofit, onResult: (() -> Unit)? = null) {
        // Silent re-login needs token, user ID and email all non-empty. If any is missing, or
        // userHasPasswordInfo fails, the method returns without calling onResult.
        val cachedToken = token
        val cachedUserId = authorizedUserID
        val cachedUserEmail = authorizedUserEmail
        if (cachedToken.isNullOrEmpty() || cachedUserId.isNullOrEmpty() || cachedUserEmail.isNullOrEmpty()) {
            Logger.d(TAG, "User service doesn't have basic user info")
            return
        }
        if (!userHasPasswordInfo()) {
            return
        }

        token = cachedToken
        authorizedUserID = cachedUserId
        authorizedUserEmail = cachedUserEmail

        val userEmail = authorizedUserEmail
        val userPassword = authorizedUserPassword

        // The email path is taken whenever both email and password are non-blank. Otherwise the
        // current Facebook token is used instead.
        if (!userEmail.isNullOrBlank() && !userPassword.isNullOrBlank()) {
            loginWithEmail(
                userEmail, userPassword, api, retrofit,
                object : UserService.AuthResponse {
                    override fun onSuccess() {
                        onResult?.invoke()
                        Logger.d(TAG, "Relogging... Done")
                    }

                    override fun onFailed(error: UserServiceError) {
                        Logger.e(TAG, "Relogging... Failed: " + error.message)
                        // Only an invalid-credentials failure logs the user out. Network and
                        // server errors keep the session so a later re-login can retry, and
                        // onResult runs in both cases.
                        if (error.type === UserServiceErrorType.INVALID_CREDENTIALS) {
                            ToolApplication.app.logout()
                        }
                        onResult?.invoke()
                    }
                })
        } else {
            val currentAccessToken = AccessToken.getCurrentAccessToken()
            // An expired Facebook token logs out immediately and returns without invoking
            // onResult.
            if (currentAccessToken.isExpired) {
                Logger.e(TAG, "facebook token is expired, should re-login ")
                ToolApplication.app.logout()
                return
            }

            loginWithFacebook(currentAccessToken, api, retrofit, object : FacebookAuthResponse {
                override fun onSuccess(withRegistration: Boolean) {
                    onResult?.invoke()
                    Logger.d(TAG, "Relogging... Done")
                }

                override fun onFailed(error: UserServiceError) {
                    Logger.e(TAG, "Relogging... Failed: " + error.message)
                    // Same rule as the email path: only INVALID_CREDENTIALS ends the session.
                    if (error.type === UserServiceErrorType.INVALID_CREDENTIALS) {
                        ToolApplication.app.logout()
                    }
                    onResult?.invoke()
                }
            })
        }
    }

    /**
     * Creates the account, then chains into loginWithEmail with the same credentials. The caller's
     * response is answered either by that login or by the registration error mapping below, never
     * by the creation call alone.
     */
    fun registerWithEmail(email: String, password: String, name: String, surname: String,
                          api: Api, retrofit: Retrofit, response: UserService.AuthResponse?) {
        Logger.d(TAG, "Registering with email...")
        try {
            val `object` = JSONObject()
            `object`.put("first_name", name)
            `object`.put("last_name", surname)
            `object`.put("email", email)
            `object`.put("password", password)

            // A JSONException while building the body skips the request entirely and is reported
            // as UNKNOWN by the catch at the end.
            val json = MediaType.parse("application/json")
            val body = RequestBody.create(json, `object`.toString())

            // The request runs on the io scheduler and its results arrive on the main thread. The
            // Disposable from subscribe is not kept, so nothing here can cancel the call.
            api.createUser(body)
                    .subscribeOn(io())
                    .observeOn(mainThread())
                    .unsubscribeOn(io())
                    .subscribe(
                            { next ->
                                Logger.d(TAG, "Registering with email... Done")
                                RegistrationTracking(RegistrationTracking.Event.REGISTER).track()
                                // register through email was successfully, now just login with him email and password
                                loginWithEmail(email, password, api, retrofit, object : UserService.AuthResponse {
                                    override fun onSuccess() {
                                        PartnerProgramTracking(PartnerProgramTracking.Event.STARTED_OPT_IN_PROGRAM).track()
                                        // The onboarding flag is set to true locally and on the
                                        // server whether the follow-up login succeeds or fails,
                                        // before the caller hears the outcome.
                                        updateAuthorizedUserMetaInfo(UserMetaInfoName.SHOULD_FINISH_ONBOARDING, true)
                                        if (response != null) {
                                            response!!.onSuccess()
                                        }
                                    }

                                    override fun onFailed(error: UserServiceError) {
                                        PartnerProgramTracking(PartnerProgramTracking.Event.STARTED_OPT_IN_PROGRAM).track()
                                        updateAuthorizedUserMetaInfo(UserMetaInfoName.SHOULD_FINISH_ONBOARDING, true)
                                        if (response != null) {
                                            response!!.onFailed(error)
                                        }
                                    }
                                })// update authorized user meta info after registration since we have already remote authorized user
                            },
                            { e ->
                                if (e is HttpException) {
                                    // Retrofit's converter turns the error body into a Response. A
                                    // body that cannot be parsed yields null, and the branches
                                    // below then fall back to the exception's own message.
                                    val converter = retrofit.responseBodyConverter<Response>(Response::class.java, arrayOfNulls(0))
                                    val error = try { converter.convert(e.response().errorBody()) } catch (ex: Exception) { null }
                                    // The conflict check reads the body's code field, not the HTTP
                                    // status. A body with code equal to
                                    // HPSErrorCode.CONFLICT.value maps to EMAIL_ALREADY_IN_USE,
                                    // and any other body maps to UNKNOWN with the server message.
                                    if (error?.code == HPSErrorCode.CONFLICT.value) {
                                        Logger.e(TAG, "Registering with email... Failed: email is already in use")
                                        if (response != null) {
                                            response!!.onFailed(UserServiceError(UserServiceErrorType.EMAIL_ALREADY_IN_USE))
                                        }
                                    } else {
                                        Logger.e(TAG, "Registering with email... Failed: " + e.localizedMessage)
                                        if (response != null) {
                                            response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, error?.message ?: e.localizedMessage))
                                        }
                                    }
                                } else {
                                    Logger.e(TAG, "Registering with email... Failed: " + e.localizedMessage)
                                    // A failed host lookup is the only non-HTTP error reported as
                                    // NO_CONNECTION. Timeouts and other IO errors come back as
                                    // UNKNOWN.
                                    if (e is UnknownHostException) {
                                        if (response != null) {
                                            response!!.onFailed(UserServiceError(UserServiceErrorType.NO_CONNECTION))
                                        }
                                    } else {
                                        if (response != null) {
                                            response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, e.localizedMessage))
                                        }
                                    }
                                }
                            }
                    )
        } catch (e: JSONException) {
            Logger.e(TAG, "Registering with email... Failed: " + e.localizedMessage)
            if (response != null) {
                response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, e.toString()))
            }
        }

        // This is logged as soon as the request is subscribed, before any result arrives, because
        // everything above runs asynchronously.
        Logger.d(TAG, "Registering with email... Exit")
    }

    /**
     * Signs in with email and password, stores the credentials and token, then loads subscription
     * and meta info. The final answer for a successful login is handed to the feature sync rather
     * than given here. Failures map to INVALID_CREDENTIALS, NO_CONNECTION or UNKNOWN.
     */
    fun loginWithEmail(email: String, password: String, api: Api, retrofit: Retrofit, response: UserService.AuthResponse?) {
        Logger.d(TAG, "Logging in with email...")

        try {
            val `object` = JSONObject()
            `object`.put("email", email)
            `object`.put("password", password)

            val json = MediaType.parse("application/json")
            val body = RequestBody.create(json, `object`.toString())

            api.signIn(body)
                    .subscribeOn(io())
                    .observeOn(mainThread())
                    .unsubscribeOn(io())
                    .subscribe(
                            { next ->
                                Logger.d(TAG, "Logging in with email... Done " + next.user.email)
                                // Password, SIP password and token are stored before the follow-up
                                // requests. They therefore remain in preferences even if those
                                // requests fail and onFailed is reported.
                                authorizedUserPassword = password
                                authorizedUserSipPassword = next.sipPassword
                                token = next.token
                                // merge emits the subscription and the meta-info list in whichever
                                // order they finish, so onNext tells them apart by runtime type.
                                Observable.merge<Any>(
                                        api.getSubscriptionForMe(Subscription.TypeEnum.MOBILE.value),
                                        api.getMyMetaInfos())
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(mainThread())
                                        .unsubscribeOn(Schedulers.newThread())
                                        .subscribe(object : Observer<Any> {
                                            override fun onSubscribe(d: Disposable) {

                                            }

                                            override fun onNext(data: Any) {
                                                if (data is Subscription) {
                                                    SubscriptionService.sharedInstance.subscription = data
                                                } else if (data is List<*>) {
                                                    // The list is cast unchecked to MetaInfo elements.
                                                    // The user record is stored only when this list
                                                    // arrives, so if the stream fails earlier the
                                                    // previously stored user data stays in place.
                                                    processMetaResponse(data as List<MetaInfo>)
                                                    updateAuthorizationDataForUser(next.user)

                                                }
                                            }

                                            // If either request fails, the merged stream ends.
                                            // onComplete is then skipped and no feature sync runs.
                                            override fun onError(e: Throwable) {
                                                if (response != null) {
                                                    response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, e.localizedMessage))
                                                }
                                            }

                                            override fun onComplete() {
                                                Logger.d(TAG, "Logging in... Synching features")
                                                // Runs only after both requests complete. response
                                                // is passed to EmailLoginCompleteAction instead of
                                                // being answered here, so this method never calls
                                                // onSuccess directly.
                                                FeatureService.shared.sync(EmailLoginCompleteAction(response))
                                            }
                                        })
                            },
                            { e: Throwable? ->
                                Logger.e(TAG, "Logging in with email... Failed: " + e!!.localizedMessage)
                                // converter.convert is not guarded on its own here. An error body
                                // that fails to parse lands in the outer catch and is reported as
                                // UNKNOWN with the parse message.
                                try {
                                    if (e is HttpException) {
                                        val converter = retrofit.responseBodyConverter<Response>(Response::class.java, arrayOfNulls(0))
                                        val error = converter.convert(e.response().errorBody())
                                        // Unlike registration, this check uses the HTTP status
                                        // from e.code() rather than the body's code. reLogin
                                        // depends on this INVALID_CREDENTIALS result to decide on
                                        // logout.
                                        if (e.code() == HPSErrorCode.INVALID_CREDENTIALS.value) {
                                            if (response != null) {
                                                response!!.onFailed(UserServiceError(UserServiceErrorType.INVALID_CREDENTIALS, error.message))
                                            }
                                        } else {
                                            if (response != null) {
                                                response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, error.message))
                                            }
                                        }
                                    } else if (e is UnknownHostException) {
                                        if (response != null) {
                                            response!!.onFailed(UserServiceError(UserServiceErrorType.NO_CONNECTION))
                                        }
                                    } else {
                                        if (response != null) {
                                            response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, e.localizedMessage))
                                        }
                                    }
                                } catch (ex: Exception) {
                                    if (response != null) {
                                        response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, ex.localizedMessage))
                                    }
                                }
                            }
                    )
        } catch (e: JSONException) {
            Logger.e(TAG, "Logging in with email... Failed: " + e.localizedMessage)
            if (response != null) {
                response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, e.toString()))
            }
        }

        Logger.d(TAG, "Logging in with email... Exit")
    }

    /**
     * Turns the server's meta list into the in-memory map and persists only Boolean values.
     * Example: age=30, wearing_hearing_aid=true, gender=null gives the map {age:30,
     * wearing_hearing_aid:true}. wearing_hearing_aid is saved, gender's preference entry is
     * removed, and age stays in memory only.
     */
    fun processMetaResponse(response: List<MetaInfo>) {
        val userMetaInfoDict = HashMap<String, Any>()
        for (info in response) {
            // Entries without a name are skipped entirely, with no removal and no map entry.
            val key = info.name ?: continue

            val value = info.value
            if (value == null) {
                removeValue(key)
            } else {
                // Non-Boolean values go into the map but not into preferences. init can restore
                // them after a restart only if updateAuthorizedUserMetaInfo had saved them.
                if (value is Boolean) {
                    saveBoolValue(value, key)
                }
                userMetaInfoDict[key] = value
            }

        }

        // The map is replaced, not merged. Names missing from the response drop out of memory,
        // while their preference entries stay.
        authorizedUserMetaInfoDict = userMetaInfoDict
    }

    /**
     * Signs in with a Facebook token and follows the same subscription, meta-info and feature-sync
     * sequence as loginWithEmail. If the server does not know the token, it fetches the Facebook
     * profile and registers the account instead.
     */
    fun loginWithFacebook(accessToken: AccessToken, api: Api, retrofit: Retrofit, response: FacebookAuthResponse?) {
        Logger.d(TAG, "Logging in with Facebook...")

        try {
            val `object` = JSONObject()
            `object`.put("fb_token", accessToken.token)

            val json = MediaType.parse("application/json")
            val body = RequestBody.create(json, `object`.toString())

            api.signIn(body)
                    .subscribeOn(io())
                    .observeOn(mainThread())
                    .unsubscribeOn(io())
                    .subscribe(
                            { next ->
                                Logger.d(TAG, "Logging in with Facebook... Done")
                                FacebookIntegrationTracking(FacebookIntegrationTracking.Event.LOGIN_SUCCESS).track()
                                // No password is stored on this path. The SIP password together
                                // with the Facebook token is what later lets userHasPasswordInfo
                                // allow a silent re-login.
                                authorizedUserSipPassword = next.sipPassword
                                token = next.token
                                Observable.merge<Any>(api.getSubscriptionForMe(Subscription.TypeEnum.MOBILE.value), api.getMyMetaInfos())
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(mainThread())
                                        .unsubscribeOn(Schedulers.newThread())
                                        .subscribe(object : Observer<Any> {
                                            override fun onSubscribe(d: Disposable) {

                                            }

                                            override fun onNext(data: Any) {
                                                if (data is Subscription) {
                                                    SubscriptionService.sharedInstance.subscription = data
                                                } else if (data is List<*>) {
                                                    processMetaResponse(data as List<MetaInfo>)
                                                    updateAuthorizationDataForUser(next.user)
                                                }
                                            }

                                            override fun onError(e: Throwable) {
                                                if (response != null) {
                                                    response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, e.localizedMessage))
                                                }
                                            }

                                            override fun onComplete() {
                                                Logger.d(TAG, "Logging in... Synching features")
                                                // As with email login, the caller's response goes to
                                                // FacebookLoginCompleteAction after both requests
                                                // complete. An error in either request goes to
                                                // onError instead.
                                                FeatureService.shared.sync(FacebookLoginCompleteAction(response))
                                            }
                                        })
                            },
                            { e: Throwable? ->
                                FacebookIntegrationTracking(FacebookIntegrationTracking.Event.LOGIN_FAILED, Exception(e)).track()
                                // Every failure is tracked as LOGIN_FAILED first, including the
                                // unknown-user case that goes on to register.
                                if (e is HttpException) {
                                    val converter = retrofit.responseBodyConverter<Response>(Response::class.java, arrayOfNulls(0))
                                    val error = try { converter.convert(e.response().errorBody()) } catch (ex: Exception) { null }
                                    // An unknown Facebook user is recognised by a body with code
                                    // 401 and exactly the message "invalid credentials". Any other
                                    // HTTP error is reported as UNKNOWN with the server message or
                                    // the exception text.
                                    if (error?.code == 401 && error?.message == "invalid credentials") {
                                        // The Graph request runs asynchronously. If its callback
                                        // gets no profile object, the caller's response is never
                                        // invoked.
                                        val request = GraphRequest.newMeRequest(accessToken) { `object`, response1 ->
                                            if (`object` != null) {
                                                // Without an email the account cannot be created
                                                // here. The token, the callback and the profile are
                                                // parked in the object's fields and the caller gets
                                                // a "No Email" failure, and a later call to
                                                // registerWithFacebookFromEmailFragment with an
                                                // email completes the registration.
                                                if (!`object`.has("email")) {
                                                    // Qualified with UserService because the parameter
                                                    // of the same name shadows the field.
                                                    UserService.accessToken = accessToken
                                                    facebookAuthResponse = response
                                                    jsonObject = `object`
                                                    if (response != null) {
                                                        response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, "No Email"))
                                                    }
                                                } else {
                                                    try {
                                                        // getString throws when a name field is absent. The
                                                        // catch below reports that as UNKNOWN with the
                                                        // exception message.
                                                        val name = `object`.getString("first_name")
                                                        val surname = `object`.getString("last_name")
                                                        val email = `object`.getString("email")
                                                        registerWithFacebook(accessToken, email, name, surname, api, retrofit, response)
                                                    } catch (ex: Exception) {
                                                        if (response != null) {
                                                            response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, ex.localizedMessage))
                                                        }
                                                    }

                                                }
                                            }
                                        }

                                        val parameters = Bundle()
                                        // Only these three profile fields are requested, which
                                        // matches what the callback above reads.
                                        parameters.putString("fields", "email,first_name,last_name")
                                        request.setParameters(parameters)
                                        request.executeAsync()
                                    } else {
                                        if (response != null) {
                                            response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, error?.message ?: e.localizedMessage))
                                        }
                                    }
                                } else {
                                    // Non-HTTP failures, including a missing host, are all
                                    // reported as UNKNOWN on this path, unlike email login.
                                    Logger.e(TAG, "Logging in with Facebook... Failed: " + e!!.localizedMessage)
                                    if (response != null) {
                                        response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, e.localizedMessage))
                                    }
                                }
                            }
                    )
        } catch (e: JSONException) {
            Logger.e(TAG, "Logging in with Facebook... Failed: " + e.localizedMessage)
            if (response != null) {
                response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, e.toString()))
            }
        }

        Logger.d(TAG, "Logging in with Facebook... Exit")
    }

    /**
     * Finishes a Facebook registration that stopped for lack of an email. It uses the token,
     * profile and callback parked by loginWithFacebook together with the email passed in here.
     */
    fun registerWithFacebookFromEmailFragment(email: String) {
        val jsonObject = jsonObject
        val accessToken = accessToken
        // Both parked values must exist, meaning loginWithFacebook already hit the no-email case.
        // Otherwise the parked callback, if there is one, gets a generic UNKNOWN failure.
        if (jsonObject != null && accessToken != null) {
            try {
                val application = ToolApplication.app
                // Api and Retrofit come from the application component because this entry point
                // receives only the email.
                val api = application.applicationComponent.api()
                val retrofit = application.applicationComponent.retrofit()
                val name = jsonObject!!.getString("first_name")
                val surname = jsonObject!!.getString("last_name")
                registerWithFacebook(accessToken!!, email, name, surname, api, retrofit, facebookAuthResponse)
            } catch (ex: Exception) {
                if (facebookAuthResponse != null) {
                    facebookAuthResponse!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, ex.localizedMessage))
                }
            }

        } else {
            if (facebookAuthResponse != null) {
                facebookAuthResponse!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, "Error"))
            }
        }
    }

    /**
     * Creates an account from Facebook profile fields plus the token, then signs in through
     * loginWithFacebook. Like email registration, it marks onboarding as unfinished whichever way
     * the login ends.
     */
    fun registerWithFacebook(accessToken: AccessToken, email: String, name: String, surname: String,
                             api: Api, retrofit: Retrofit, response: FacebookAuthResponse?) {
        Logger.d(TAG, "Registering with Facebook...")

        try {
            val `object` = JSONObject()
            `object`.put("first_name", name)
            `object`.put("last_name", surname)
            `object`.put("email", email)
            // The body carries the same token that loginWithFacebook sends next, so the follow-up
            // sign-in uses the identity just registered.
            `object`.put("fb_token", accessToken.token)

            val json = MediaType.parse("application/json")
            val body = RequestBody.create(json, `object`.toString())

            api.createUser(body)
                    .subscribeOn(io())
                    .observeOn(mainThread())
                    .unsubscribeOn(io())
                    .subscribe(
                            { next ->
                                Logger.d(TAG, "Registering with Facebook... Done")
                                RegistrationTracking(RegistrationTracking.Event.REGISTER).track()
                                FacebookIntegrationTracking(FacebookIntegrationTracking.Event.REGISTRATION_SUCCESS).track()
                                // registration succeeded, now log in with the Facebook token
                                loginWithFacebook(accessToken, api, retrofit, object : FacebookAuthResponse {
                                    override fun onSuccess(withRegistration: Boolean) {
                                        PartnerProgramTracking(PartnerProgramTracking.Event.STARTED_OPT_IN_PROGRAM).track()
                                        updateAuthorizedUserMetaInfo(UserMetaInfoName.SHOULD_FINISH_ONBOARDING, true)
                                        if (response != null) {
                                            // Reports withRegistration as true so the caller can
                                            // tell a newly created account from a plain sign-in.
                                            response!!.onSuccess(true)
                                        }
                                    }

                                    override fun onFailed(error: UserServiceError) {
                                        PartnerProgramTracking(PartnerProgramTracking.Event.STARTED_OPT_IN_PROGRAM).track()
                                        updateAuthorizedUserMetaInfo(UserMetaInfoName.SHOULD_FINISH_ONBOARDING, true)
                                        if (response != null) {
                                            response!!.onFailed(error)
                                        }
                                    }
                                })// update authorized user meta info after registration since we have already remote authorized user
                            },
                            { e: Throwable? ->
                                Logger.e(TAG, "Registering with Facebook... Failed: " + e!!.localizedMessage)
                                // Registration failures are tracked before the error is mapped.
                                // All of them reach the caller as UNKNOWN, carrying the server
                                // message when the body parses.
                                FacebookIntegrationTracking(FacebookIntegrationTracking.Event.REGISTRATION_FAILED, Exception(e)).track()
                                if (e is HttpException) {
                                    val converter = retrofit.responseBodyConverter<Response>(Response::class.java, arrayOfNulls(0))
                                    val error = try { converter.convert(e.response().errorBody()) } catch (ex: Exception) { null }
                                    if (response != null) {
                                        response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, error?.message ?: e.localizedMessage))
                                    }
                                } else {
                                    if (response != null) {
                                        response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, e.localizedMessage))
                                    }
                                }
                            }
                    )
        } catch (e: JSONException) {
            Logger.e(TAG, "Registering with Facebook... Failed: " + e.localizedMessage)
            if (response != null) {
                response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, e.toString()))
            }
        }

        Logger.d(TAG, "Registering with Facebook... Exit")
    }

    /**
     * Only asks the server to start a reset for the given email. Nothing stored locally changes,
     * and onSuccess means the request was accepted.
     */
    fun resetPassword(email: String, api: Api, retrofit: Retrofit, response: UserService.AuthResponse?) {
        Logger.d(TAG, "Resetting password...")

        try {
            val `object` = JSONObject()
            `object`.put("email", email)

            val json = MediaType.parse("application/json")
            val body = RequestBody.create(json, `object`.toString())

            api.resetPassword(body)
                    .subscribeOn(io())
                    .observeOn(mainThread())
                    .unsubscribeOn(io())
                    .subscribe(
                            {
                                Logger.d(TAG, "Resetting password... Done")
                                if (response != null) {
                                    response!!.onSuccess()
                                }
                            },
                            { e: Throwable? ->
                                Logger.e(TAG, "Resetting password... Failed: " + e!!.localizedMessage)
                                // Same error mapping as registration: a server message when
                                // available, NO_CONNECTION for a failed host lookup, and UNKNOWN
                                // otherwise.
                                if (e is HttpException) {
                                    val converter = retrofit.responseBodyConverter<Response>(Response::class.java, arrayOfNulls(0))
                                    val error = try { converter.convert(e.response().errorBody()) } catch (ex: Exception) { null }
                                    if (response != null) {
                                        response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, error?.message ?: e.localizedMessage))
                                    }
                                } else if (e is UnknownHostException) {
                                    if (response != null) {
                                        response!!.onFailed(UserServiceError(UserServiceErrorType.NO_CONNECTION))
                                    }
                                } else {
                                    if (response != null) {
                                        response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, e.localizedMessage))
                                    }
                                }
                            }
                    )
        } catch (e: JSONException) {
            Logger.e(TAG, "Resetting password... Failed: " + e.localizedMessage)
            if (response != null) {
                response!!.onFailed(UserServiceError(UserServiceErrorType.UNKNOWN, e.toString()))
            }
        }

        Logger.d(TAG, "Resetting password... Exit")
    }

    /**
     * Picks the event by whether a user ID is already stored. A stored ID means a re-login and no
     * ID means a first login. Periodic feature sync starts in either case, and logout stops it.
     */
    internal fun notifyUserLogin() {
        if (authorizedUserID != null) {
            BusProvider.getBus().post(LoginEvent.UserDidReloginNotification)
        } else {
            BusProvider.getBus().post(LoginEvent.UserDidLoginNotification)
        }
        FeatureService.shared.startPeriodicSync(false)
    }

    internal fun updateAuthorizationDataForUser(user: User) {
        // The full user object, serialised with Gson, goes to the log.
        Logger.d(TAG, "updateAuthorizationDataForUser" + Gson().toJson(user))
        // Writes the server User into preferences as JSON and into the separate ID, email and
        // phone keys. The DSP params id is kept only in memory. The update event is posted after
        // every field is written, so listeners see a consistent state.
        authorizedUser = user
        authorizedUserID = user.id
        authorizedUserEmail = user.email
        authorizedUserDspParamsId = user.defaultDspParamsId
        isPhoneNumberVerified = user.phoneVerified
        authorizedUserPhone = user.phone
        BusProvider.getBus().post(LoginEvent.UserDidUpdateNotification)
    }

    /**
     * Tears down the session. Notifications are cancelled, listeners are warned, a wait indicator
     * is shown and feature sync stops. Then the device is unregistered from push. All stored user
     * state is cleared only once that unregistration calls back, after which completion runs.
     */
    fun logout(completion: () -> Unit) {
        val manager = ToolApplication.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
        BusProvider.getBus().post(LoginEvent.UserWillLogoutNotification)
        ToolApplication.app.currentActivity?.let {
            ToolApplication.app.startWait(it)
        }
        FeatureService.shared.stopPeriodicSync()

        // Token, IDs and credentials stay in place until this callback runs, so anything that
        // needs them during unregistration still finds them.
        PushNotificationsService.sharedInstance.unregisterDeviceEntity(true) {
            ToolApplication.app.endWait()
            authorizedUser = null
            authorizedUserID = null
            authorizedUserEmail = null
            authorizedUserPassword = null
            authorizedUserSipPassword = null
            authorizedUserDspParamsId = null
            authorizedUserMetaInfoDict = HashMap<String, Any>()
            token = null
            isPhoneNumberVerified = false
            authorizedUserPhone = null
            // Runs after the setters above, which already removed the user, phone and other keys
            // one by one.
            clearPreference()
            // Also ends the Facebook SDK session, so the next Facebook login has to go through
            // getFacebookToken's interactive flow.
            LoginManager.getInstance().logOut()
            ReachabilityNotificationManager.shared.displayingOption = ReachabilityNotificationManager.DisplayingOption.None
            BusProvider.getBus().post(LoginEvent.UserDidLogoutNotification)
            // Posted after the logout event, so listeners clean up before every activity is asked
            // to finish. completion runs last.
            BusProvider.getBus().post(FinishAllActivityEvent())
            completion()
        }
    }

    /**
     * Removes the credential keys, the subscription status, the selected profile and three
     * meta-info flags. firstLaunch and the remaining meta-info names are not touched here.
     */
    private fun clearPreference() {
        preference.run {
            remove(USER_ID_KEY)
            remove(TOKEN_KEY)
            remove(EMAIL_KEY)
            remove(PASSWORD_KEY)
            remove(SIP_PASSWORD_KEY)
            remove(DSP_PARAMS_ID_KEY)
            remove(USER_SERVICE_KEYCHAIN_KEY)
            remove(SUBSCRIPTION_STATUS__KEY)
            remove(UserMetaInfoName.WEARING_HEARING_AID.value)
            remove(UserMetaInfoName.SHOULD_FINISH_ONBOARDING.value)
            remove(UserMetaInfoName.PARTNER_PROGRAM_OPT_IN.value)
            remove(SELECTED_PROFILE_ID_KEY)
        }
    }

    /**
     * Survives logout because clearPreference leaves its key. It reads as false until something
     * sets it.
     */
    var firstLaunch: Boolean
        get() = preference.getBoolean(FIRST_LAUNCH_KEY, false)
        set(newValue) {
            preference.saveBoolean(FIRST_LAUNCH_KEY, newValue)
        }

    /**
     * Reads as 0 when unset, and logout removes its key.
     */
    var subscriptionStatus: Int
        get() = preference.getInt(SUBSCRIPTION_STATUS__KEY, 0)
        set(newValue) {
            preference.saveInt(SUBSCRIPTION_STATUS__KEY, newValue)
        }

    /**
     * Refreshes the stored user from getMe. The completion receives getMe's error as is, whether
     * or not a user came back.
     */
    fun updateAuthorizedUser(completion: ((Exception?) -> Unit)? = null) {
        Logger.d(TAG, "Updating authorized user...")
        // The comparison is against true because the property's type is nullable. A user who is
        // not authorized returns early and completion is never called.
        if (isAuthorized != true) {
            Logger.d(TAG, "Updating authorized user... Skipped: user is not authorized")
            return
        }
        UserAPI.getMe { user, error ->
            if (user != null) {
                updateAuthorizationDataForUser(user)
            }
            completion?.invoke(error)
        }
        Logger.d(TAG, "Updating authorized user... Exit")
    }

    /**
     * Sends a request carrying only the code. PhoneVerificationCallback turns the reply into the
     * completion.
     */
    fun verifyPhoneNumber(code: String, completion: ((UserServiceError?) -> Unit)? = null) {
        val verification = PhoneNumberVerificationRequest()
        verification!!.code = code
        UserAPI.verifyMyPhoneNumber(verification, PhoneVerificationCallback(completion))
    }

    fun resendVerificationCode(completion: ((UserServiceError?) -> Unit)?) {
        // This depends on sendVerificationCode having run in the same process. Otherwise the
        // caller gets WRONG_PHONE_NUMBER.
        if (cachedPhoneNumber == null) {
            completion?.invoke(UserServiceError(UserServiceErrorType.WRONG_PHONE_NUMBER))
        } else {
            sendVerificationCode(cachedPhoneNumber!!, completion)
        }
    }
    /**
     * Kept in memory only, so a process restart empties it.
     */
    internal var cachedPhoneNumber: String? = null

    fun sendVerificationCode(phoneNumber: String, completion: ((UserServiceError?) -> Unit)?) {
        // The number is cached before the request, so resendVerificationCode can repeat it even if
        // this attempt fails.
        cachedPhoneNumber = phoneNumber
        val verification = PhoneNumberVerificationRequest()
        verification!!.phone = phoneNumber
        UserAPI.verifyMyPhoneNumber(verification, VerificationCodeCallback(completion))
    }


    /**
     * Assigning null is ignored, so the stored id cannot be cleared through this property. Only
     * logout's clearPreference removes it.
     */
    var selectedProfileID: String?
        get() = getStringValue(SELECTED_PROFILE_ID_KEY)
        set(value) {
            value?.let {
                saveValue(it, SELECTED_PROFILE_ID_KEY)
            }
        }

    //token
    var token: String?
        get() = preference.get(TOKEN_KEY)
        set(newValue) {
            // A null value removes the key, which makes isUserDataReady false. The ID, email and
            // password properties below follow the same rule.
            if (newValue == null) {
                preference.remove(TOKEN_KEY)
            } else {
                preference.save(TOKEN_KEY, newValue)
            }
        }

    //user ID
    var authorizedUserID: String?
        get() = preference.get(USER_ID_KEY)
        set(newValue) {
            // isAuthorized and notifyUserLogin both key off whether this value is stored.
            if (newValue == null) {
                preference.remove(USER_ID_KEY)
            } else {
                preference.save(USER_ID_KEY, newValue)
            }
        }

    //user email
    var authorizedUserEmail: String?
        get() = preference.get(EMAIL_KEY)
        set(newValue) {
            if (newValue == null) {
                preference.remove(EMAIL_KEY)
            } else {
                preference.save(EMAIL_KEY, newValue)
            }
        }

    //user password
    var authorizedUserPassword: String?
        get() = preference.get(PASSWORD_KEY)
        set(newValue) {
            // Set by loginWithEmail and changeCurrentPassword. reLogin reads it to sign in
            // silently.
            if (newValue == null) {
                preference.remove(PASSWORD_KEY)
            } else {
                preference.save(PASSWORD_KEY, newValue)
            }
        }

    //sip password
    var authorizedUserSipPassword: String?
        get() = preference.get(SIP_PASSWORD_KEY)
        set(newValue) {
            // Set by both login paths. A cached value plus a Facebook token is enough for
            // userHasPasswordInfo to allow re-login.
            if (newValue == null) {
                preference.remove(SIP_PASSWORD_KEY)
            } else {
                preference.save(SIP_PASSWORD_KEY, newValue)
            }
        }

    /**
     * True once any token is stored, regardless of whether the user record has been loaded.
     */
    val isUserDataReady: Boolean
        get() = token != null

    //user
    var authorizedUser: User?
        get() {
            // The getter parses a fresh User from JSON on every read. Changing the returned object
            // therefore stores nothing until it is assigned back. If parsing fails, the error is
            // logged and null is returned.
            val strUser = preference.getString(USER_KEY, null)
            if (strUser != null) {
                try {
                    return Gson().fromJson(strUser, User::class.java)
                } catch (e: Exception) {
                    Logger.e(TAG, "Parse user object failed.", e)
                }

            }
            return null
        }
        set(value) {
            Logger.d(TAG, "Set authorized use: $value")
            if (value == null) {
                preference.remove(USER_KEY)
            } else {
                preference.save(USER_KEY, Gson().toJson(value))
            }
        }

    //authorizedUserHasPassedTest
    val authorizedUserHasPassedTest: Boolean?
        get() {
            // True only when the DSP params id is non-null, non-empty and different from
            // Constants.PassthroughDspParametersID. An empty id or the passthrough id gives false.
            return if (authorizedUserDspParamsId != null && authorizedUserDspParamsId!!.isNotEmpty() && authorizedUserDspParamsId != Constants.PassthroughDspParametersID) {
                true
            } else {
                false
            }
        }


    /**
     * Never null despite its type. It is true exactly when a user ID is stored.
     */
    val isAuthorized: Boolean?
        get() = authorizedUserID != null

    /**
     * Result callback for email login, email registration and password reset.
     */
    interface AuthResponse {
        fun onSuccess()
        fun onFailed(error: UserServiceError)
    }

    /**
     * Result callback for the Facebook paths. withRegistration distinguishes a newly created
     * account.
     */
    interface FacebookAuthResponse {
        fun onSuccess(withRegistration: Boolean)
        fun onFailed(error: UserServiceError)
    }

    /**
     * Changes the first name on the stored user copy and writes that copy back before sending the
     * whole user with updateMe. The server's reply is discarded, so the local change stands
     * whatever the server answers.
     */
    fun changeFirstName(name: String) {
        Logger.d(TAG, "Changing first name...")

        val user = authorizedUser
        if (user == null) {
            Logger.w(TAG, "Changing first name... Skipped: user is not authorized")
            return
        }
        user!!.firstName = name
        updateAuthorizationDataForUser(user)
        UserAPI.updateMe(user) { _, _ -> }
        Logger.d(TAG, "Changing first name... Exit")
    }

    fun changeLastName(name: String) {
        Logger.d(TAG, "Changing last name...")

        val user = authorizedUser
        if (user == null) {
            Logger.w(TAG, "Changing last name... Skipped: user is not authorized")
            return
        }
        // Same sequence as changeFirstName: update the stored copy, write it back, then send it
        // without waiting for a reply.
        user!!.lastName = name
        updateAuthorizationDataForUser(user)
        UserAPI.updateMe(user) { _, _ -> }
        Logger.d(TAG, "Changing last name... Exit")
    }

    fun changePhoneNumber(phoneNumber: String) {
        Logger.d(TAG, "Changing phone number...")

        val user = authorizedUser
        if (user == null) {
            Logger.w(TAG, "Changing phone number... Skipped: user is not authorized")
            return
        }
        // updateAuthorizationDataForUser also copies the new number into authorizedUserPhone.
        // phoneVerified keeps whatever value the stored user already had.
        user!!.phone = phoneNumber
        updateAuthorizationDataForUser(user)
        UserAPI.updateMe(user) { _, _ -> }
        Logger.d(TAG, "Changing phone number... Exit")
    }


    /**
     * Changes the password on the server and caches the new one only after the server accepts it.
     * That way reLogin keeps using a password the server still accepts.
     */
    fun changeCurrentPassword(oldPassword: String, newPassword: String, completion: ((UserServiceError?) -> Unit)?) {
        Logger.d(TAG, "Changing password...")

        // When the network is known to be unavailable, the method fails fast with NO_CONNECTION
        // and sends no request.
        if (!NetworkUtil.isNetworkAvailable()) {
            completion?.invoke(UserServiceError(UserServiceErrorType.NO_CONNECTION))

            return
        }

        val request = PasswordChangeRequest()
        request.currentPassword = oldPassword
        request.password = newPassword
        UserAPI.changeMyPassword(request) { error ->
            if (error == null) {
                authorizedUserPassword = newPassword
            }
            // Any error becomes UNKNOWN with its message, or an empty string when there is none. A
            // null error is passed through as success.
            completion?.invoke(error?.let { UserServiceError(UserServiceErrorType.UNKNOWN, it.localizedMessage ?: "") })
        }

        Logger.d(TAG, "Changing password... Exit")
    }

    /**
     * Returns null for a missing or non-Boolean value. A stored string "true", for example, gives
     * null, not true.
     */
    fun autorizedUserMetaInfoFlag(metaInfoName: UserMetaInfoName): Boolean? {
        val flag = authorizedUserMetaInfoDict[metaInfoName.value]
        return if (flag is Boolean) flag else null
    }

    /**
     * Applies a meta-info change locally first and then sends it to the server. A null value
     * removes the name from the map and from preferences. The local change stands even if the
     * server call fails, and the completion only carries the server's error.
     */
    fun updateAuthorizedUserMetaInfo(metaInfoName: UserMetaInfoName, newValue: Any?, completion: ((Exception?) -> Unit)? = null) {
        Logger.i(TAG, "Updating authorized user meta info: $metaInfoName, value: $newValue...")

        val oldValue = authorizedUserMetaInfoDict[metaInfoName.value]
        // Copies the map, changes the copy and assigns it, so the setter posts exactly one update
        // event per call.
        val userMetaInfoDict = HashMap<String, Any>(authorizedUserMetaInfoDict)
        if (newValue == null) {
            userMetaInfoDict.remove(metaInfoName.value)
            removeValue(metaInfoName.value)
        } else {
            userMetaInfoDict[metaInfoName.value] = newValue
            if (newValue is Boolean) {
                // Booleans use saveBoolValue so that getBoolValue and init read them back as
                // Booleans.
                saveBoolValue(newValue, metaInfoName.value)
            } else {
                saveValue(newValue, metaInfoName.value)
            }
        }
        authorizedUserMetaInfoDict = userMetaInfoDict

        updateRemoteUserMetaInfo(metaInfoName, newValue) { error ->
            completion?.invoke(error)
        }
        Logger.i(TAG, "Updating authorized user meta info: $metaInfoName, value: $newValue... Exit")
    }

    private fun updateRemoteUserMetaInfo(metaInfoName: UserMetaInfoName, newValue: Any?, completion: ((Exception?) -> Unit)?) {
        Logger.d(TAG, "Updating user meta info " + metaInfoName.value)

        val metaInfoValue = MetaInfoValue()
        // A null value is sent as is, which is how a removal reaches the server.
        metaInfoValue!!.value = newValue
        UserAPI.setMyMetaInfoByName(metaInfoName, metaInfoValue) { _, error ->
            completion?.invoke(error)
        }

        Logger.d(TAG, "Updating user meta info " + metaInfoName.value + "... Exit")
    }

    /**
     * Returns the raw in-memory value without any type check.
     */
    fun autorizedUserMetaInfoValue(metaInfoName: UserMetaInfoName): Any? {
        return authorizedUserMetaInfoDict[metaInfoName.value]
    }

    /**
     * Success means only that a Facebook token was obtained. The token is not sent anywhere here.
     */
    fun linkToFacebook(activity: Activity, completion: (Boolean, UserServiceError?) -> Unit) {
        Logger.d(TAG, "Linking to Facebook...")
        getFacebookToken(activity) { facebookToken, error ->
            completion(facebookToken != null, error)
        }
        Logger.d(TAG, "Linking to Facebook... Exit")
    }

    private fun getFacebookToken(activity: Activity, completion: (String?, UserServiceError?) -> Unit) {
        Logger.d(TAG, "Getting Facebook token...")

        val facebookToken = AccessToken.getCurrentAccessToken()
        // An existing non-empty SDK token is returned at once, with no login screen and no
        // CallbackManager.
        if (facebookToken != null && !TextUtils.isEmpty(facebookToken.token)) {
            // we're logged in FB already
            Logger.d(TAG, "Getting Facebook token... Skipped: we're logged in FB already")
            completion.invoke(facebookToken.token, null)
            return
        }

        // A fresh CallbackManager replaces any earlier one. The login result arrives only if the
        // host activity forwards its result through onActivityResult.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"))
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                completion.invoke(result.accessToken.token, null)
            }

            override fun onCancel() {
                // A cancelled login is reported as UNKNOWN without a message.
                completion.invoke(null, UserServiceError(UserServiceErrorType.UNKNOWN))
            }

            override fun onError(error: FacebookException) {
                completion.invoke(null, UserServiceError(UserServiceErrorType.UNKNOWN, error.localizedMessage))
            }
        })
        Logger.d(TAG, "Getting Facebook token... Exit")
    }


    /**
     * Does nothing until getFacebookToken has created a CallbackManager, so it is safe to call for
     * results that have nothing to do with Facebook.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

}
