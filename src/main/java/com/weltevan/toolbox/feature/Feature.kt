/*
 * Pairs a feature description with a user's percentage assignment (1 to 100) and from them picks
 * the group, and so the variation, the user falls in. Both the dictionary path and the description
 * path end in the validating init. dictionaryRepresentation writes the keys the dictionary init
 * reads, so a feature can be cached and rebuilt.
 */
package com.weltevan.toolbox.feature

import com.weltevan.toolbox.util.Logger

class Feature internal constructor(
    val featureDescription: FeatureDescription,
    val percentageAssignment: Int
) {

    companion object {

        const val TAG = "Feature"

        fun init(dictionary: Map<String, Any>): Feature? {
            val featureDescription = FeatureDescription.init(dictionary)
            if (featureDescription == null) {
                Logger.e(TAG, "Failed to initialize feature description")
                return null
            }

            // Numbers read back through Gson arrive as Double; a missing or non-number value makes
            // the whole init return null.
            val percentageAssignment = dictionary["percentage_assignment"] as? Double?
            return init(featureDescription, percentageAssignment?.toInt() ?: return null)
        }

        fun init(featureDescription: FeatureDescription, percentageAssignment: Int): Feature? {

            // Each variation needs its own Group, since group is looked up by index in
            // Group.allCases.
            if (featureDescription.variations.size > Group.allCases.size) {
                Logger.e(TAG, "Received unsupported number of variations in feature description")
                return null
            }

            if (percentageAssignment !in 1..100) {
                Logger.e(TAG, "Received wrong value of percentage assignment")
                return null
            }

            return Feature(featureDescription, percentageAssignment)
        }
    }

    // Group of the first variation whose cumulative percentage reaches the assignment
    var group: Group = Group.allCases[
        run {
            var index = 0
            var sum = 0
            // Walks cumulative percentages: with variations 30 and 70 and assignment 45, the sum
            // is 30 then 100, so index is 1; if no sum reaches the assignment, index stays 0.
            for ((i, next) in featureDescription.variations.withIndex()) {
                sum += next.percentage
                if (sum >= percentageAssignment) {
                    index = i
                    break
                }
            }
            index
        }]

    private val variationDescription: VariationDescription
        get() {
            return featureDescription.variations[Group.allCases.indexOf(group)]
        }

    override fun toString(): String {
        var description =
            "$featureDescription\nPercentage assignment: $percentageAssignment"

        description += "\nActive variation: \n     ${variationDescription}"
        return description
    }

    fun dictionaryRepresentation(): MutableMap<String, Any> {
        var dictionary = featureDescription.dictionaryRepresentation()
        dictionary["percentage_assignment"] = percentageAssignment
        return dictionary
    }

    /**
     * A disabled feature matches only DISABLED; an enabled one maps ENABLED and DISABLED to groups
     * A and B of a two-variation feature, otherwise it compares groups directly.
     */
    fun isSame(variation: Variation): Boolean {
        if (featureDescription.isEnabled) {
            return when (variation.type) {
                VariationEnum.ENABLED -> featureDescription.variations.size == 2 && group == Group.A
                VariationEnum.DISABLED -> featureDescription.variations.size == 2 && group == Group.B
                VariationEnum.GROUP -> variation.group == group
            }
        } else {
            return variation.type == VariationEnum.DISABLED;
        }
    }
}
