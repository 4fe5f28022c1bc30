/*
 * Keeps the signed-in user's subscription state from a billing backend and runs the Google Play
 * purchase and restore flows. A single shared instance registers on the event bus when built,
 * seeds its status from the integer held in UserService, and reacts to login and logout events.
 * Assigning `subscription` derives `subscriptionStatus`, whose setter posts a bus notification and
 * writes the ordinal back on change, and arms a timer that refetches status at expiry. Buy and
 * restore both refetch from the server first, then run the store flow, then pass the store token
 * to uploadReceipt, which saves the returned subscription and maps the outcome to an error.
 */
package com.weltevan.toolbox.hpsclient.subscription

import android.app.Activity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.configuration.FeatureFlag
import com.weltevan.toolbox.event.LoginEvent
import com.weltevan.toolbox.hpsclient.BillingAPI
import com.weltevan.toolbox.hpsclient.tracking.subscription.SubscriptionTracking
import com.weltevan.toolbox.model.Subscription
import com.weltevan.toolbox.notification.PushNotificationsService
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class SubscriptionService {
    companion object {
        private const val TAG = "SubscriptionService"

        /**
         * Request code handed to the Play Services error dialog in checkPlayServices, so the
         * resolution result comes back to the activity under this value.
         */
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000

        /**
         * When FREE_TRAIL_WITHOUT_SUBSCRIPTION is enabled, purchase and restore use
         * PRODUCT_ID_WITHOUT_TRAIL; otherwise they use this id.
         */
        const val PRODUCT_ID_WITH_TRAIL = "test.monthly_subscription"
        const val PRODUCT_ID_WITHOUT_TRAIL = "com.weltevan.monthly"

        /**
         * Built once with the companion, so the init block's bus registration and status seeding
         * happen at that point.
         */
        val sharedInstance = SubscriptionService()

        /**
         * Request code passed to InAppManager.subscribeProduct for the purchase flow.
         */
        const val SUBSCRIPTION_REQUEST_CODE = 999
    }

    /**
     * Single-value enum used as the bus event for a status change; it carries no payload, so
     * subscribers read subscriptionStatus themselves.
     */
    enum class SubscriptionServiceDidUpdateSubscriptionStatusNotification {
        SubscriptionServiceDidUpdateSubscriptionStatusNotification
    }

    /**
     * At most one pending expiry timer exists, because the subscription setter cancels the old one
     * before scheduling another.
     */
    private var subscriptionExpirationTimer: Timer? = null

    /**
     * Setting null yields UN_SUBSCRIBED; an expiry timer is armed only when the status is
     * SUBSCRIBED and an expiry date is present.
     */
    var subscription: Subscription? = null
        set(s) {
            field = s
            subscriptionStatus = s?.status ?: Subscription.Status.UN_SUBSCRIBED

            // Cancelling first stops a replaced or cleared subscription from still firing its old
            // expiry.
            subscriptionExpirationTimer?.cancel()

            val expirationDate = s?.expires
            if (expirationDate != null && subscriptionStatus == Subscription.Status.SUBSCRIBED) {
                // Delay is the remaining time in milliseconds, e.g. an expiry 60000 ms ahead of
                // now schedules the refetch 60 seconds later.
                val timeInterval = expirationDate.time - Date().time

                subscriptionExpirationTimer = Timer()
                subscriptionExpirationTimer!!.schedule(object: TimerTask() {
                    override fun run() {
                        // Runs on the Timer's own thread, so the status refetch and any resulting
                        // setter work start off the caller's thread.
                        handleExpiredSubscription()
                    }
                }, timeInterval)
            }
        }

    /**
     * Starts as EMPTY until init loads the saved value; the bus post and the UserService write
     * happen only when the new value differs, while the field is assigned every time.
     */
    var subscriptionStatus: Subscription.Status = Subscription.Status.EMPTY
        set(s) {
            if (subscriptionStatus != s) {
                BusProvider.getBus().post(SubscriptionServiceDidUpdateSubscriptionStatusNotification.SubscriptionServiceDidUpdateSubscriptionStatusNotification)
                UserService.subscriptionStatus = s.ordinal
            }

            field = s
        }

    val subscriptionProvider: Subscription.ProviderEnum?
        get() = subscription?.providerEnum

    val subscriptionExpirationDate: Date?
        get() = subscription?.expires

    /**
     * Counts SUBSCRIBED and SUBSCRIBED_AND_EXPIRED; hasSubscription also counts EXPIRED, so a
     * lapsed user has a subscription but is not subscribed.
     */
    fun isSubscribed(): Boolean {
        return arrayListOf(Subscription.Status.SUBSCRIBED, Subscription.Status.SUBSCRIBED_AND_EXPIRED).contains(subscriptionStatus)
    }

    fun hasSubscription(): Boolean {
        return subscriptionStatus == Subscription.Status.SUBSCRIBED
                || subscriptionStatus == Subscription.Status.SUBSCRIBED_AND_EXPIRED
                || subscriptionStatus == Subscription.Status.EXPIRED
    }

    /**
     * Registers on the bus before seeding status, so the saved ordinal is turned back into a
     * Status, and a value other than EMPTY triggers a change notification.
     */
    init {
        BusProvider.getBus().register(this)

        val subscriptionStatusInt = UserService.subscriptionStatus
        subscriptionStatus = Subscription.convertStatus(subscriptionStatusInt)
    }

    /**
     * After this, login and logout events no longer reach the instance.
     */
    fun cleanup() {
        BusProvider.getBus().unregister(this)
    }

    /**
     * Otto handler: login and relogin both refresh state, logout preparation clears it, and every
     * other event is ignored.
     */
    @Subscribe
    fun onReceiveLoginEvent(event: LoginEvent) {
        when (event) {
            LoginEvent.UserDidReloginNotification,
            LoginEvent.UserDidLoginNotification -> handleLogin()
            LoginEvent.UserWillLogoutNotification -> handleWillLogout()
            else -> {}
        }
    }

    /**
     * Clearing the subscription cancels its timer and sets UN_SUBSCRIBED; the next line then
     * overrides that with EMPTY, so each change posts its own notification.
     */
    private fun handleWillLogout() {
        // Reset saved subscription
        subscription = null
        subscriptionStatus = Subscription.Status.EMPTY
    }

    /**
     * The status fetch uses the non-forced path, so a held subscription whose expiry is still
     * ahead is answered from memory.
     */
    private fun handleLogin() {
        // register device
        PushNotificationsService.sharedInstance.registerDeviceEntity()

        // Get subscription status
        getSubscriptionStatus()
    }

    /**
     * Forces a server request instead of trusting the in-memory expiry.
     */
    fun handleExpiredSubscription() {
        Logger.d(TAG, "Subscription expiration time has come")
        getSubscriptionStatus(true)
    }

    /**
     * Answers from memory only when fromServer is false and the held subscription expires in the
     * future, e.g. five minutes ahead; otherwise it asks BillingAPI for the MOBILE subscription.
     * On success the result goes through the subscription setter, recomputing status and timer,
     * and the new status is reported; on failure the held subscription is left as is and the
     * callback gets a null status with FailedToRequestSubscriptionStatus.
     */
    fun getSubscriptionStatus(
        fromServer: Boolean = false,
        completion: ((Subscription.Status?, SubscriptionServiceError?) -> Unit)? = null
    ) {
        Logger.d(TAG, "Requesting subscription status...")

        val localSubscription = subscription
        val expirationDate = localSubscription?.expires
        if (expirationDate != null && (System.currentTimeMillis() < expirationDate.time) && !fromServer) {
            Logger.d(TAG, "Requesting subscription status...Done: got cached status")

            completion?.invoke(subscriptionStatus, null)
            return
        }

        BillingAPI.getSubscriptionForMe(Subscription.TypeEnum.MOBILE) { s, error ->
            if (error == null) {
                Logger.d(TAG, "Subscription status was requested successfully ${Gson().toJson(s?.encodeToJSON())}")

                subscription = s

                completion?.invoke(subscriptionStatus, null)
            } else {
                Logger.e(TAG, "ERROR: Subscription status was reqeusted with error ${error.localizedMessage}")

                completion?.invoke(null, SubscriptionServiceError.FailedToRequestSubscriptionStatus)
            }
        }
    }

    fun buySubscription(activity: BaseActivity, completion: (SubscriptionServiceError?) -> Unit) {
        Logger.d(TAG, "Buying montly subscription...")

        // The refresh result is ignored; if the request failed, isSubscribed reads whatever status
        // was held before, and an already subscribed user completes without buying.
        getSubscriptionStatus(true) { _, _ ->
            if (isSubscribed()) {
                Logger.d(TAG, "Buying montly subscription... Already subscribed")

                completion(null)
            } else {
                Logger.d(TAG, "Buying montly subscription... Performig in-app purchase")

                performInAppPurchase(activity) { error ->
                    if (error != null) {
                        Logger.e(TAG, "Buying montly subscription... Failed with error: $error")

                        completion(error)
                    } else {
                        Logger.d(TAG, "Buying montly subscription... Done")

                        completion(null)
                    }
                }
            }
        }
    }

    private fun performInAppPurchase(activity: BaseActivity, completion: (SubscriptionServiceError?) -> Unit) {
        // Captured before the store flow starts, so every tracking event of this purchase is
        // labelled RENEW for an expired user and CREATE otherwise.
        val isExpired = subscriptionStatus == Subscription.Status.EXPIRED

        // The product id follows the same feature flag as restore, and store cancellation and
        // errors map to PurchaseCancelled and FailedToPurchase.
        com.weltevan.toolbox.hpsclient.subscription.InAppManager.subscribeProduct(activity as Activity,if (FeatureFlag.FREE_TRAIL_WITHOUT_SUBSCRIPTION.isEnabled()) PRODUCT_ID_WITHOUT_TRAIL else PRODUCT_ID_WITH_TRAIL, SUBSCRIPTION_REQUEST_CODE,"",object : com.weltevan.toolbox.hpsclient.subscription.InAppManager.SubscribeProductCallback {
            override fun onError(error: String) {
                Logger.e(TAG, "ERROR: Failed to purchase monthly subscription - $error")

                // Track IAP transaction failure event
                if (isExpired) {
                    SubscriptionTracking(SubscriptionTracking.Event.RENEW, SubscriptionTracking.State.IAP_TRANSACTION_FAILED, Exception(error)).track()
                } else {
                    SubscriptionTracking(SubscriptionTracking.Event.CREATE, SubscriptionTracking.State.IAP_TRANSACTION_FAILED, Exception(error)).track()
                }

                completion(SubscriptionServiceError.FailedToPurchase)
            }

            override fun onCancelled() {
                Logger.d(TAG, "Monthly subscription IAP purchase cancelled")

                completion(SubscriptionServiceError.PurchaseCancelled)
            }

            override fun onSuccess(sku: String, token: String) {
                Logger.d(TAG, "Monthly subscription IAP purchased successfully, uploading receipt...")

                // Track IAP transaction success event
                if (isExpired) {
                    SubscriptionTracking(SubscriptionTracking.Event.RENEW, SubscriptionTracking.State.IAP_TRANSACTION_SUCCEED, null).trackPurchase(sku)
                } else {
                    SubscriptionTracking(SubscriptionTracking.Event.CREATE, SubscriptionTracking.State.IAP_TRANSACTION_SUCCEED, null).trackPurchase(sku)
                }


                // The caller's result is whatever uploadReceipt reports, after the upload outcome
                // is tracked.
                uploadReceipt(sku, token) { error ->
                    // Track subscription creation event
                    val state = if (error != null) {
                        SubscriptionTracking.State.RECEIPT_UPLOAD_FAILED
                    } else {
                        SubscriptionTracking.State.RECEIPT_UPLOAD_SUCCEED
                    }

                    if (isExpired) {
                        SubscriptionTracking(SubscriptionTracking.Event.RENEW, state, Exception(error.toString())).track()
                    } else {
                        SubscriptionTracking(SubscriptionTracking.Event.CREATE, state, Exception(error.toString())).track()
                    }

                    completion(error)
                }
            }
        })
    }

    /**
     * Mirrors buySubscription: a forced refresh first, and the store restore runs only when the
     * user is not already subscribed.
     */
    fun restoreSubscription(completion: ((SubscriptionServiceError?) -> Unit)?) {
        Logger.d(TAG, "Restoring purchases...")

        getSubscriptionStatus(true) { _, _ ->
            if (isSubscribed()) {
                Logger.d(TAG, "Restoring subscription... Already subscribed")

                completion?.invoke(null)
            } else {
                Logger.d(TAG, "Restoring subscription... Restoring in-app purchases")

                restoreInAppPurchases { error ->
                    if (error != null) {
                        Logger.e(TAG, "Restoring subscription... Failed with error: $error")

                        completion?.invoke(error)
                    } else {
                        Logger.d(TAG, "Restoring subscription... Done")

                        completion?.invoke(null)
                    }
                }
            }
        }
    }

    /**
     * Uses the same flag-selected product id as the purchase and maps store errors the same way,
     * tracking everything under RESTORE.
     */
    private fun restoreInAppPurchases(completion: ((SubscriptionServiceError?) -> Unit)?) {
        com.weltevan.toolbox.hpsclient.subscription.InAppManager.restoreProduct(if (FeatureFlag.FREE_TRAIL_WITHOUT_SUBSCRIPTION.isEnabled()) PRODUCT_ID_WITHOUT_TRAIL else PRODUCT_ID_WITH_TRAIL,object : com.weltevan.toolbox.hpsclient.subscription.InAppManager.SubscribeProductCallback {
            override fun onError(error: String) {
                Logger.e(TAG, "ERROR: Failed to restore purchases - $error")
                // Track IAP transaction failure event
                SubscriptionTracking(SubscriptionTracking.Event.RESTORE, SubscriptionTracking.State.IAP_TRANSACTION_FAILED, Exception(error)).track()

                completion?.invoke(SubscriptionServiceError.FailedToPurchase)
            }

            override fun onCancelled() {
                Logger.d(TAG, "IAP purchases restoring cancelled")

                completion?.invoke(SubscriptionServiceError.PurchaseCancelled)
            }

            override fun onSuccess(sku: String, token: String) {
                Logger.d(TAG, "IAP purchases restored successfully, uploading receipt...")

                // Track IAP transaction success event
                SubscriptionTracking(SubscriptionTracking.Event.RESTORE, SubscriptionTracking.State.IAP_TRANSACTION_SUCCEED).track()

                uploadReceipt(sku, token) { error ->
                    // Track subscription creation event
                    if (error != null) {
                        SubscriptionTracking(SubscriptionTracking.Event.RESTORE, SubscriptionTracking.State.RECEIPT_UPLOAD_FAILED, Exception(error.toString())).track()
                    } else {
                        SubscriptionTracking(SubscriptionTracking.Event.RESTORE, SubscriptionTracking.State.RECEIPT_UPLOAD_SUCCEED, null).track()
                    }

                    completion?.invoke(error)
                }
            }
        })
    }

    /**
     * Builds a Google-provider request from the app's package name, the store sku as plan id and
     * the store token as receipt. On success the returned subscription is saved through the
     * setter, and only a resulting SUBSCRIBED status counts as accepted; any other status,
     * including SUBSCRIBED_AND_EXPIRED, gives InvalidSubscription.
     */
    internal fun uploadReceipt(sku: String, token: String, completion: ((SubscriptionServiceError?) -> Unit)?) {
        Logger.d(TAG, "Receipt uploading initiated...")

        val subscriptionRequest = CreateSubscriptionRequest()
        subscriptionRequest.provider = CreateSubscriptionRequest.Provider.Google
        subscriptionRequest.applicationId = ToolApplication.app.packageName
        subscriptionRequest.planId = sku
        subscriptionRequest.receipt = token

        BillingAPI.createSubscriptionForMe(subscriptionRequest) { s, error ->
            if (error == null) {
                // Save subscription
                subscription = s

                if (subscriptionStatus == Subscription.Status.SUBSCRIBED) {
                    Logger.d(TAG, "Subscription accepted")

                    completion?.invoke(null)
                } else {
                    Logger.d(TAG, "Subscription rejected with status: $subscriptionStatus")

                    completion?.invoke(SubscriptionServiceError.InvalidSubscription)
                }
            } else {
                Logger.e(TAG, "ERROR: Failed to upload receipt with error ${error.localizedMessage}")
                // Exact, case-sensitive match on the server's message; any other wording falls
                // through to FailedToUploadReceipt.
                if(error.localizedMessage=="valid subscription already exists")
                    completion?.invoke(SubscriptionServiceError.SubscriptionExist)
                else
                    completion?.invoke(SubscriptionServiceError.FailedToUploadReceipt)
            }
        }
    }

    /**
     * Returns true only when Play Services report SUCCESS; for a user-resolvable problem it also
     * shows the Play Services dialog, and for any other problem it returns false without showing
     * anything.
     */
    fun checkPlayServices(activity: Activity) : Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(activity)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show()
            }
            return false
        }
        return true
    }

}
