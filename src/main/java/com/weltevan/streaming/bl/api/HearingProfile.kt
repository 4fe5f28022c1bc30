/*
 * Holds one hearing profile's id, name, date and score, each nullable.
 */
package com.weltevan.streaming.bl.api

import java.util.Date

data class HearingProfile(
    val id: String?,
    val name: String?,
    val date: Date?,
    val score: Int?
)
