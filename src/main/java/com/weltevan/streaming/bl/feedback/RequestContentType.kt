/*
 * Describes requested content as one of eight cases. Radio and podcast carry a name, a national
 * flag and a genre, and audiobook carries a service and a title. Four cases carry free text, and
 * NotStreamingAudio carries nothing.
 */
package com.weltevan.streaming.bl.feedback

sealed class RequestContentType {

    /**
     * Builds the labelled text embedded in RequestContent feedback. For example, Radio("Alpha",
     * false, "news") gives "Radio - name: Alpha, national: false, genre: news".
     */
    override fun toString(): String = when (this) {
        is Radio -> "Radio - name: $name, national: $isNational, genre: $genre"
        is Podcast -> "Podcast - name: $name, national: $isNational, genre: $genre"
        is Audiobook -> "Audiobook - service: $service, title: $bookTitle"
        is Video -> "Video - $description"
        is Music -> "Music - $description"
        is Local -> "Local content - $description"
        is NotStreamingAudio -> "Not streaming audio"
        is Other -> "Other: $description"
    }
    class Radio(val name: String, val isNational: Boolean, val genre: String) : RequestContentType()
    class Podcast(val name: String, val isNational: Boolean, val genre: String) : RequestContentType()
    class Audiobook(val service: String, val bookTitle: String) : RequestContentType()
    class Music(val description: String) : RequestContentType()
    class Video(val description: String) : RequestContentType()
    class Local(val description: String) : RequestContentType()
    /**
     * This is an object, so the case holds no description and always prints fixed text.
     */
    object NotStreamingAudio : RequestContentType()
    class Other(val description: String) : RequestContentType()
}
