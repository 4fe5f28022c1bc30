/*
 * Sorts a reported problem into five categories, each carrying a free-text description.
 */
package com.weltevan.streaming.bl.feedback

sealed class ReportProblemType {
    /**
     * Formats as the category label, a dash, then the description. For example, Tuning("no
     * signal") becomes "Tuning - no signal", which Feedback wraps as "Report Problem: Tuning - no
     * signal".
     */
    override fun toString(): String = when (this) {
        is StationSelection -> "Station Selection - $description"
        is Tuning -> "Tuning - $description"
        is Playback -> "Playback - $description"
        is PoorSound -> "Poor Sound - $description"
        is Other ->  "Other - $description"
    }

    class StationSelection(val description: String) : ReportProblemType()
    class Tuning(val description: String) : ReportProblemType()
    class Playback(val description: String) : ReportProblemType()
    class PoorSound(val description: String) : ReportProblemType()
    class Other(val description: String) : ReportProblemType()
}
