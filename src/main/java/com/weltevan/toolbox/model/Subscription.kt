/*
 * Models a subscription read by Gson and works out its state from the valid flag and the expiry
 * date. status checks expires against the current time on each read, providerEnum parses the raw
 * provider string through convertProvider, and encodeToJSON rebuilds a map with the same keys.
 */
package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName
import com.weltevan.toolbox.hpsclient.APIHelper
import com.weltevan.toolbox.hpsclient.Extensions
import java.util.Date

class Subscription {
    @SerializedName("valid") var valid = false
    /**
     * Raw provider name as received; read it through providerEnum for a typed value.
     */
    @SerializedName("provider") var providerString: String? = null
    @SerializedName("plan_id") var planId: String? = null
    @SerializedName("expires") var expires: Date? = null

    enum class TypeEnum(val value: String) {
        MOBILE("mobile"),
        DTP("dtp"),
        ALL("all");
    }

    enum class ProviderEnum {
        UNKNOWN,
        APPLE,
        GOOGLE,
        STRIPE,
        SONICCLOUD,
        TEST
    }

    enum class Status {
        EMPTY,
        UN_SUBSCRIBED,
        SUBSCRIBED,
        SUBSCRIBED_AND_EXPIRED,
        EXPIRED
    }

    /**
     * Computed on every access, so the same object can move from SUBSCRIBED to
     * SUBSCRIBED_AND_EXPIRED as time passes.
     */
    val status: Status get() {
        // Expired only when now is strictly after expires; a null date counts as not expired, so
        // valid with no date gives SUBSCRIBED.
        val isExpired = expires?.let {
            Date().compareTo(it) > 0
        } ?: false

        return when {
            valid && isExpired -> Status.SUBSCRIBED_AND_EXPIRED
            valid && !isExpired -> Status.SUBSCRIBED
            !valid && isExpired -> Status.EXPIRED
            !valid && !isExpired -> Status.UN_SUBSCRIBED

            else -> Status.EMPTY
        }
    }

    /**
     * A string such as Apple, not in lowercase, makes convertProvider return null, which falls
     * back to UNKNOWN.
     */
    val providerEnum: ProviderEnum get() =
        providerString?.let { convertProvider(it) } ?: ProviderEnum.UNKNOWN

    fun encodeToJSON(): Any {
        val map = HashMap<String, Any?>()
        map["valid"] = valid
        map["provider"] = providerString
        map["plan_id"] = planId

        map["expires"] = Extensions.encodeToJSON(expires)
        return APIHelper.rejectNil(map) ?: emptyMap<String, Any>()
    }

    companion object {
        /**
         * Matches exact lowercase names only.
         */
        fun convertProvider(providerString: String): ProviderEnum? {
            return when (providerString) {
                "google" -> ProviderEnum.GOOGLE
                "stripe" -> ProviderEnum.STRIPE
                "unknown" -> ProviderEnum.UNKNOWN
                "test" -> ProviderEnum.TEST
                "apple" -> ProviderEnum.APPLE
                "soniccloud" -> ProviderEnum.SONICCLOUD
                else -> null
            }
        }

        /**
         * Codes 1 to 4 map in order; 0, negatives and anything above 4 give EMPTY.
         */
        fun convertStatus(status: Int): Status {
            return when (status) {
                1 -> Status.UN_SUBSCRIBED
                2 -> Status.SUBSCRIBED
                3 -> Status.SUBSCRIBED_AND_EXPIRED
                4 -> Status.EXPIRED

                else -> Status.EMPTY
            }
        }
    }
}
