/*
 * Pairs a variation kind with a group, which is used only for GROUP, and renders a display label.
 */
package com.weltevan.toolbox.feature

class Variation(
    val type: VariationEnum,
    val group: Group? = null
) {
    override fun toString(): String {
        return when (type) {
            VariationEnum.ENABLED -> "Enabled"
            VariationEnum.DISABLED -> "Disabled"
            VariationEnum.GROUP -> "Group ${group.toString()}"
        }
    }
}
