/*
 * Fetches the features_configuration meta entry and turns each of its named entries into a
 * FeatureDescription, handing the result to a callback. sync passes the request to MetaAPI and
 * reports through completion in one of two ways: a list, possibly empty, with no error, or null
 * with a FeatureSynchronizerError. A request error or a response that is not a map ends the sync
 * early.
 */
package com.weltevan.toolbox.feature

import com.google.gson.internal.LinkedTreeMap
import com.weltevan.toolbox.hpsclient.MetaAPI
import com.weltevan.toolbox.util.Logger

class FeatureSynchronizer {

    // ============================================================================================
    // logging
    // ============================================================================================

    companion object {
        const val TAG = "FeatureSynchronizer"
    }

    // ============================================================================================
    // public
    // ============================================================================================

    fun sync(completion: (List<FeatureDescription>?, FeatureSynchronizerError?) -> Unit) {
        Logger.d(TAG, "Syncing...")

        MetaAPI.getMetaInfoByName("features_configuration") { info, error ->
            if (error != null) {
                Logger.e(TAG, "Syncing... Failed with error: ${error.localizedMessage}")
                completion(null, FeatureSynchronizerError(error.localizedMessage ?: ""))
                return@getMetaInfoByName
            }

            // The value must be a map keyed by feature name; a null info, a null value or a
            // non-map value all report "Wrong response".
            val value = info?.value as? Map<String, Any> ?: run {
                Logger.e(TAG, "Syncing... Failed with error: wrong response")
                completion(null, FeatureSynchronizerError("Wrong response"))
                return@getMetaInfoByName
            }

            val features = ArrayList<FeatureDescription>()
            for ((name, value) in value) {
                @Suppress("UNCHECKED_CAST")
                val map = value as LinkedTreeMap<String, Any?>
                map["name"] = name
                // Entries that init rejects by returning null are left out without any log.
                FeatureDescription.init(map)?.let {
                    features.add(it)
                }
            }
            completion(features, null)
            Logger.d(TAG, "Syncing... Done")
        }
    }
}
