/*
 * Maps the eight character screens to numeric codes and to test tone frequencies. Any code or
 * frequency it does not match gives UNKNOWN.
 */
package com.weltevan.hatool.ui.characters

enum class Character constructor(val value: Int) {
    UNKNOWN(-1),
    OPERA_SINGER(1),
    BUSINESS_GUY(2),
    HIPSTER(3),
    MOTO_WOMAN(4),
    CHEER_LEADER(5),
    ROLLER_SKATER(6),
    ROCKET_GIRL(7),
    BIRD(8);

    companion object {
        fun getCharacterByValue(value: Int): Character {
            return when (value) {
                1 -> OPERA_SINGER
                2 -> BUSINESS_GUY
                3 -> HIPSTER
                4 -> MOTO_WOMAN
                5 -> CHEER_LEADER
                6 -> ROLLER_SKATER
                7 -> ROCKET_GIRL
                8 -> BIRD
                else -> UNKNOWN
            }
        }

        /**
         * Matches by exact Float equality, so a value such as 250.5F gives UNKNOWN. Each frequency
         * pairs with the character of the matching ordinal code, e.g. 1000F gives MOTO_WOMAN (4).
         */
        fun getCharacterByFreq(freq: Float): Character {
            return when (freq) {
                250F -> OPERA_SINGER
                500F -> BUSINESS_GUY
                750F -> HIPSTER
                1000F -> MOTO_WOMAN
                1500F -> CHEER_LEADER
                2000F -> ROLLER_SKATER
                3000F -> ROCKET_GIRL
                4000F -> BIRD
                else -> UNKNOWN
            }
        }
    }
}
