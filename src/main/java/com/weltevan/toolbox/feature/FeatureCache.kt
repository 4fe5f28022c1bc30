/*
 * Keeps all features in one JSON object, keyed by feature name, stored under a single UserService
 * value; each read parses the whole JSON and each save rewrites it with one entry replaced or
 * added.
 */
package com.weltevan.toolbox.feature

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weltevan.toolbox.UserService

internal class FeatureCache {

    companion object {
        private const val featureDictKey = "FeaturesStorage"
    }

    private fun getFeaturesDict(): Map<String, Map<String, Any>> {
        val jsonString = UserService.getStringValue(featureDictKey)

        return if (jsonString != null) {
            Gson().fromJson(jsonString, object : TypeToken<Map<String, Map<String, Any>>>() {}.type)
        } else {
            emptyMap()
        }
    }

    internal fun cachedFeature(name: String): Feature? {
        // An unknown name and stored data that Feature.init rejects both give null.
        val dict = getFeaturesDict()[name] ?: return null
        return Feature.init(dict)
    }

    fun saveFeature(feature: Feature) {
        val dict = getFeaturesDict().toMutableMap()
        dict[feature.featureDescription.name] = feature.dictionaryRepresentation()
        UserService.saveValue(Gson().toJson(dict), featureDictKey)
    }
}
