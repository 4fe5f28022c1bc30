/*
 * Lists ten frequency bands, each with a zero-based index equal to its declaration position, and
 * converts between indices and bands.
 */
package com.weltevan.processing.dsp

enum class Frequency(val value: Int) {
    F250(0),
    F500(1),
    F750(2),
    F1000(3),
    F1500(4),
    F2000(5),
    F3000(6),
    F4000(7),
    F6000(8),
    F8000(9);

    /**
     * Each label is the band's hertz figure, for example F1500 prints as "1500 Hz".
     */
    override fun toString(): String {
        return when (this) {
            F250 -> "250 Hz"
            F500 -> "500 Hz"
            F750 -> "750 Hz"
            F1000 -> "1000 Hz"
            F1500 -> "1500 Hz"
            F2000 -> "2000 Hz"
            F3000 -> "3000 Hz"
            F4000 -> "4000 Hz"
            F6000 -> "6000 Hz"
            F8000 -> "8000 Hz"
        }
    }

    companion object {
        /**
         * Builds a new list in ascending order on every access, so a caller may modify it without
         * affecting others.
         */
        val all: ArrayList<Frequency>
            get() = arrayListOf(
                F250, F500, F750, F1000,
                F1500, F2000, F3000, F4000, F6000, F8000
            )

        /**
         * The inverse of value: 4 gives F1500, and anything outside 0 to 9, such as -1 or 10,
         * gives null.
         */
        fun getFrequencyByValue(value: Int): Frequency? {
            when (value) {
                0 -> return F250
                1 -> return F500
                2 -> return F750
                3 -> return F1000
                4 -> return F1500
                5 -> return F2000
                6 -> return F3000
                7 -> return F4000
                8 -> return F6000
                9 -> return F8000
                else -> return null
            }
        }
    }
}
