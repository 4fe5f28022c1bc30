/*
 * Declares the Retrofit HTTP endpoints the app calls, each path relative to the base URL of the
 * Retrofit instance built from this interface. Request bodies are already-serialised RequestBody
 * objects, so callers encode payloads themselves, while responses pass through the registered
 * converter into model types. Observable calls emit the parsed body once for a 2xx reply and error
 * with an HttpException otherwise. Completable calls only signal success or failure, and the two
 * podcast list calls return Response so callers can read status and headers. Null query or header
 * arguments are left out of the request, which is how recordEvents drops auth and the forwarding
 * headers.
 */
package com.weltevan.toolbox.api

import com.weltevan.toolbox.model.Audiogram
import com.weltevan.toolbox.model.ConferenceInfo
import com.weltevan.toolbox.model.Device
import com.weltevan.toolbox.model.GenericDspParameters
import com.weltevan.toolbox.model.HearingProfile
import com.weltevan.toolbox.model.LoginResponse
import com.weltevan.toolbox.model.MetaInfo
import com.weltevan.toolbox.model.Podcast
import com.weltevan.toolbox.model.PodcastGenre
import com.weltevan.toolbox.model.Subscription
import com.weltevan.toolbox.model.Survey
import com.weltevan.toolbox.model.UploadResponse
import com.weltevan.toolbox.model.User
import com.weltevan.toolbox.model.VMGreeting
import com.weltevan.toolbox.model.VMMessage

import io.reactivex.Completable
import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

@Suppress("EXPERIMENTAL_API_USAGE")
interface Api {
    /**
     * Wrapping in Response means a non-2xx reply still arrives as onNext with isSuccessful false
     * rather than as an error; genreIds is one string, so several IDs must be joined by the
     * caller.
     */
    @GET("podcasts/search/")
    fun searchPodcasts(@Query("q") query: String, @Query("offset") offset: Int?, @Query("genre_ids") genreIds: String?): Observable<Response<List<Podcast>>>

    /**
     * The value in offset is sent under the page key, not offset; a null genreId removes genre_id
     * from the URL.
     */
    @GET("podcasts/best_podcasts/")
    fun getBestPodcasts(@Query("page") offset: Int?, @Query("genre_id") genreId: Int?): Observable<Response<List<Podcast>>>

    /**
     * The whole string is sent as a single ids value and URL-encoded by Retrofit, so several IDs
     * have to be joined before the call.
     */
    @GET("podcasts/podcasts_batch_get/")
    fun batchGetPodcasts(@Query("ids") maybeCommaJoinedIds: String): Observable<List<Podcast>>

    @GET("podcasts/genres/")
    fun getPodcastGenres(): Observable<List<PodcastGenre>>

    /**
     * Pass null for [auth] to skip auth for this call.
     */
    @Suppress("EXPERIMENTAL_API_USAGE")
    @POST("events/")
    fun recordEvents(@Body eventsObject: RequestBody,
                     @Header("X-SC-Client-Auth") auth: String?,
                     @Header("X-Real-Ip") xRealIP: String?,
                     @Header("X-Forwarded-For") xForwardedFor: String?): Completable

    /**
     * Completes on any 2xx reply and errors otherwise; the id is URL-encoded into the path
     * segment.
     */
    @DELETE("devices/{id}/")
    fun deleteDevice(@Path("id") id: String): Completable

    /**
     * The caller builds the update payload; the reply is converted into the updated
     * GenericDspParameters.
     */
    @PUT("dsp_params/{id}/")
    fun updateDspParams(@Path("id") id: String, @Body updates: RequestBody): Observable<GenericDspParameters>

    @PUT("user/surveys/{name}/")
    fun setSurvey(@Path("name") name: String, @Body body: RequestBody): Observable<Survey>

    @DELETE("dsp_params/{id}/")
    fun deleteDspParams(@Path("id") id: String): Completable

    @GET("dsp_params/{id}/")
    fun getDspParamsByID(@Path("id") id: String): Observable<GenericDspParameters>

    @POST("user/hearing_profiles/")
    fun createHearingProfile(@Body profile: RequestBody): Observable<UploadResponse>

    @DELETE("hearing_profiles/{id}/")
    fun deleteHearingProfile(@Path("id") id: String): Completable

    @GET("user/hearing_profiles/")
    fun getHearingProfile(): Observable<List<HearingProfile>>

    /**
     * The part name closes the name quote and adds a filename, so the Content-Disposition reads
     * name="greeting"; filename="greeting.wav"; setToDefault goes as its own part through the
     * registered converter.
     */
    @Multipart
    @PUT("user/voicemail_greeting/")
    fun putVMGreetingForMe(@Part("greeting\"; filename=\"greeting.wav") audio: RequestBody, @Part("set_to_default") setToDefault: Boolean): Observable<VMGreeting>

    @GET("user/voicemail_greeting/")
    fun getVMGreetingForMe(): Observable<VMGreeting>

    @POST("user/password/")
    fun changeMyPassword(@Body passwordUpdateBody: RequestBody): Completable

    @GET("users/{id}/contacts/")
    fun getContactsForUser(@Path("id") id: String): Observable<List<User>>

    @POST("user/contacts_bulk_import/")
    fun bulkImportContactsForMe(@Body contactList: RequestBody): Observable<List<User>>

    /**
     * Overloads the no-argument getVMMessagesForMe below, which returns the whole list; this form
     * fetches one message by its ID.
     */
    @GET("user/voicemail_messages/{message_id}/")
    fun getVMMessagesForMe(@Path("message_id") id: String): Observable<VMMessage>

    @DELETE("user/voicemail_messages/{message_id}/")
    fun deleteVMMessageForMe(@Path("message_id") id: String): Completable

    @PUT("user/voicemail_messages/{message_id}/")
    fun updateVMMessageForMe(@Path("message_id") id: String, @Body vmParams: RequestBody): Observable<VMMessage>

    @GET("user/voicemail_messages/")
    fun getVMMessagesForMe(): Observable<List<VMMessage>>

    @POST("user/devices/")
    fun createDeviceForMe(@Body device: RequestBody): Observable<Device>

    @GET("user/devices/")
    fun getDevicesForMe(): Observable<List<Device>>

    @POST("users/{id}/call_tuning/")
    fun tuneCallForUser(@Path("id") id: String, @Body pitches: RequestBody): Completable

    @PUT("user/email_notification_sends/{id}/")
    fun sendMyEmailNotification(@Path("id") id: String): Completable

    @POST("user/dsp_params/")
    fun addDspParamsForMe(@Body parameters: RequestBody): Observable<GenericDspParameters>

    @POST("hearing_profiles/{id}/dsp_params/")
    fun addDspParamsForHearingProfile(@Path("id") id: String, @Body parameters: RequestBody): Observable<GenericDspParameters>

    /**
     * Unlike the other deletes here, the reply body is parsed into a Subscription instead of being
     * discarded.
     */
    @DELETE("user/subscription/")
    fun deleteSubscriptionForMe(): Observable<Subscription>

    @GET("user/")
    fun getMe(): Observable<User>

    @POST("conferences/")
    fun createConference(@Body params: RequestBody): Observable<ConferenceInfo>

    @Suppress("EXPERIMENTAL_API_USAGE")
    @PUT("user/meta_infos/{name}/")
    fun setMyMetaInfoByName(@Path("name") name: String, @Body metaInfoObject: RequestBody): Observable<MetaInfo>

    /**
     * Both flags are required and are sent as literal true or false query values.
     */
    @GET("user/dsp_params/")
    fun getDspParamsForMe(@Query("embed_is_default") includeIsDefault: Boolean,
                          @Query("compact") compact: Boolean): Observable<List<GenericDspParameters>>

    @Suppress("EXPERIMENTAL_API_USAGE")
    @GET("meta_infos/")
    fun getAllMetaInfos(): Observable<List<MetaInfo>>

    @GET("user/meta_infos/")
    fun getMyMetaInfos(): Observable<List<MetaInfo>>

    @POST("user/subscription/")
    fun createSubscriptionForMe(@Body subscription: RequestBody): Observable<Subscription>

    @GET("user/subscription/")
    fun getSubscriptionForMe(@Query("type") type: String): Observable<Subscription>

    @PUT("user/")
    fun updateMe(@Body update: RequestBody): Observable<User>

    /**
     * Differs from the one-argument createHearingProfile in path, users/{id}/ instead of user/,
     * and in result type, HearingProfile instead of UploadResponse.
     */
    @POST("users/{id}/hearing_profiles/")
    fun createHearingProfile(@Path("id") id: String, @Body hearingProfile: RequestBody): Observable<HearingProfile>

    @POST("users/")
    fun createUser(@Body user: RequestBody): Observable<User>

    @POST("push_notification_receipts/")
    fun acknowledgePushNotificationReceipt(@Body receiptInfo: RequestBody): Completable

    /**
     * Overloads getHearingProfile(): with an ID it fetches one profile under hearing_profiles/,
     * without one it lists the current user's profiles under user/.
     */
    @GET("hearing_profiles/{id}/")
    fun getHearingProfile(@Path("id") id: String): Observable<HearingProfile>

    @GET("meta_infos/{name}/")
    fun getMetaInfoByName(@Path("name") name: String): Observable<MetaInfo>

    @PUT("devices/{id}/")
    fun updateDevice(@Path("id") id: String, @Body device: RequestBody): Observable<Device>

    @POST("user/phone_verification/")
    fun verifyMyPhoneNumber(@Body verificationBody: RequestBody): Completable

    @POST("password_reset/")
    fun resetPassword(@Body emailBody: RequestBody): Completable

    @GET("hearing_profiles/{id}/dsp_params/")
    fun getDspParamsForHearingProfile(@Path("id") profileId: String): Observable<List<GenericDspParameters>>

    @GET("hearing_profiles/{id}/audiogram/")
    fun getAudiogramForHearingProfile(@Path("id") profileId: String): Observable<Audiogram>

    @GET("user/dsp_params/default/")
    fun getDefaultDspParamsForMe(): Observable<GenericDspParameters>

    @POST("auth/login/")
    fun signIn(@Body credentials: RequestBody): Observable<LoginResponse>

    @POST("user/facebook_link/")
    fun linkMyFacebook(@Body facebookUserBody: RequestBody): Observable<User>
}
