/*
 * Defines the contract for reporting the outcome of a purchase restore, plus an error value whose
 * text depends on its kind. Callers assign delegate and receive either a success notice or an
 * IAPHelperError. Nothing in this class invokes the delegate itself.
 */
package com.weltevan.toolbox.hpsclient.subscription

class IAPHelper {
    var delegate: IAPHelperDelegate? = null

    interface IAPHelperDelegate {
        fun iapHelperDidRestorePurchases()
        fun iapHelperDidFailToRestorePurchases(error: IAPHelperError)
    }

    /**
     * The error kind is private, so toString is the only way to read it back, while code and
     * message stay public.
     */
    class IAPHelperError(private val iAPHelperErrorType: IAPHelperErrorType? = null, val code: Int? = null, val message: String? = null) {
        enum class IAPHelperErrorType {
            UserCancelled,
            ProductNotFound,
            FailedToRequestProducts,
            FailedToPerformPurchase,
            FailedToRestorePurchases
        }

        /**
         * A null kind yields an empty string. Only the purchase and restore failures embed code
         * and message, which print as null when they were not supplied.
         */
        override fun toString(): String {
            return when (iAPHelperErrorType) {
                null -> ""
                IAPHelperErrorType.UserCancelled -> "User cancelled"
                IAPHelperErrorType.ProductNotFound -> "Store product not found"
                IAPHelperErrorType.FailedToRequestProducts -> "Failed to request store products"
                IAPHelperErrorType.FailedToPerformPurchase -> "Failed to perform purchase [$code): $message]"
                IAPHelperErrorType.FailedToRestorePurchases -> "Failed to restore purchases [$code): $message]"
            }
        }
    }
}
