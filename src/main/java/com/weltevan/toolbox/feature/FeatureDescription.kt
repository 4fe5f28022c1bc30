/*
 * Builds and checks a feature's description (name, on/off flag, weighted variations, optional
 * extra info) from a parsed dictionary, and turns it back into one. init logs and returns null for
 * any dictionary whose required keys are missing or whose variation percentages don't total 100;
 * without a variations list it makes an Enabled/Disabled pair from the flag.
 */
package com.weltevan.toolbox.feature

import com.weltevan.toolbox.util.Logger

class FeatureDescription internal constructor(
    val name: String,
    val isEnabled: Boolean,
    val variations: List<VariationDescription>,
    val userInfo: Any?
) {

    companion object {

        const val TAG = "FeatureDescription"

        fun init(dictionary: Map<String, Any?>): FeatureDescription? {
            val name = dictionary["name"] as? String?
            if (name == null) {
                Logger.e(TAG, "Name of feature description hasn't been provided")
                return null
            }

            // The inner return in the let block leaves init with null when is_enabled is missing
            // or not a Boolean.
            val isEnabled =
                dictionary["is_enabled"] as? Boolean?
                    ?: return let {
                        Logger.e(TAG, "'is_enabled' flag of feature description hasn't been provided")
                        return null
                    }

            val variationDicts =
                dictionary["variations"] as? List<Map<String, Any>>

            val variations: List<VariationDescription>
            if (variationDicts != null) {
                // Every variation must have both a label and a percentage; comparing each filtered
                // count with the full list finds any entry that lacks one.
                val labelDicts = variationDicts.filter { it.containsKey("label") }
                if (labelDicts.size != variationDicts.size) {
                    Logger.e(TAG, "Variation doesn't contain label")
                    return null
                }

                val percentageDicts = variationDicts.filter { it.containsKey("percentage") }
                if (percentageDicts.size != variationDicts.size) {
                    Logger.e(TAG, "Variation doesn't contain percentage")
                    return null
                }

                // Percentages are cast as Double, the type Gson gives numbers, and compared with
                // 100.0 exactly before any rounding.
                val sumOfPercentages =
                    variationDicts.map { it["percentage"] as Double }.fold(0.0) { acc, next -> acc + next }
                if (sumOfPercentages != 100.0) {
                    Logger.e(TAG, "Sum of variations percentage isn't equal to 100")
                    return null
                }

                variations = variationDicts.map {
                    val label = it["label"] as String
                    // toInt drops the fraction, so 12.5 becomes 12.
                    val percentage = (it["percentage"] as Double).toInt();
                    VariationDescription(label, percentage)
                }
            } else {
                // A true flag gives Enabled 100 and Disabled 0, so Feature puts every user in the
                // first group; false gives the reverse.
                variations = arrayListOf(
                    VariationDescription("Enabled", if (isEnabled) 100 else 0),
                    VariationDescription("Disabled", if (isEnabled) 0 else 100)
                )
            }

            val userInfo = dictionary["user_info"]
            return FeatureDescription(name, isEnabled, variations, userInfo)
        }
    }


    override fun toString(): String {
        var description = "Name: $name\nIs enabled: $isEnabled"

        if (userInfo != null) {
            description += "\nUser Info: $userInfo"
        }

        if (variations.size > 0) {
            description += "\nVariations: "

            for (it in variations) {
                description += "\n     $it"
            }
        }

        return description;
    }

    /**
     * Writes the keys init reads, with percentages as Int; user_info is left out when null.
     */
    fun dictionaryRepresentation(): HashMap<String, Any> {
        val dictionary = HashMap<String, Any>()

        dictionary["name"] = name
        dictionary["is_enabled"] = isEnabled

        if (userInfo != null) {
            dictionary["user_info"] = userInfo
        }

        dictionary["variations"] =
            variations.map {
                mapOf(
                    "label" to it.label,
                    "percentage" to it.percentage
                )
            }

        return dictionary
    }
}
