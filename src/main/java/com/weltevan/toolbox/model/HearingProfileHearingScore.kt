/*
 * Carries left and right hearing scores and improvement potentials as nullable values filled from
 * JSON by Gson; isValid checks whether all four are set.
 */
package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

/**
 * Hearing score data
 */
data class HearingProfileHearingScore(

    /**
     * Left hearing score
     */
    @SerializedName("score_left")
    var scoreLeft: Double?,

    /**
     * Right hearing score
     */
    @SerializedName("score_right")
    var scoreRight: Double?,

    /**
     * Left improvement potential
     */
    @SerializedName("potential_improvement_left")
    var potentialImprovementLeft: Double?,

    /**
     * Right improvement potential
     */
    @SerializedName("potential_improvement_right")
    var potentialImprovementRight: Double?
) {
    /**
     * A single null, such as an absent score_right key, makes the result false.
     */
    fun isValid(): Boolean {
        return scoreLeft != null
                && scoreRight != null
                && potentialImprovementLeft != null
                && potentialImprovementRight != null
    }
}
