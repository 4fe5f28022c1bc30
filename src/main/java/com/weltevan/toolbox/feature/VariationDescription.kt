/*
 * Holds a labelled percentage.
 */
package com.weltevan.toolbox.feature

class VariationDescription(
    val label: String,
    val percentage: Int
) {
    override fun toString(): String {
        return "label: $label, percentage: $percentage"
    }

    /**
     * Equality and hash use only the label, so descriptions with the same label but different
     * percentages count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return this.label == (other as? VariationDescription)?.label
    }

    override fun hashCode(): Int {
        return label.hashCode()
    }
}
