/*
 * Models one playable episode of a podcast, with its stream address, playback position and length,
 * and a reference to the podcast it belongs to. Its parcel layout is the episode's own fields
 * followed by the whole parent podcast, which is written through Podcast.writeToParcel and read
 * back through Podcast.CREATOR, so the two halves must stay in step.
 */
package com.weltevan.streaming.bl.sources.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * imageURL is evaluated once during construction, so later assignments to rawImageURL or parent
 * leave it unchanged.
 */
class PodcastEpisode(
        override var id : String,
        override var title : String,
        override var shortDescription : String,
        override var fullDescription : String?,
        override val categories : List<StreamingSourceCategory> = emptyList(),

        var rawImageURL : String? = null,
        override var streamURL : String,
        override var progress : Long,
        override var duration : Long,

        var date : Date? = null,
        var number : Int,
        var parent : Podcast
) : StreamingPlayableFiniteSource() {
    // Falls back to the parent podcast's image when the episode has none
    override val imageURL : String? =
            if (rawImageURL.isNullOrEmpty()) parent.imageURL else rawImageURL

    override var placeholderImage : String = "radio_placeholder"

    override fun toString() : String = "[Podcast episode] $id - $title"

    override fun describeContents() : Int = 0

    override fun writeToParcel(dest : Parcel, flags : Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(shortDescription)
        dest.writeString(fullDescription)

        dest.writeInt(categories.size)
        categories.forEach {
            dest.writeString(it.name)
        }

        // The raw image address is sent rather than imageURL, so the receiver reruns the fallback
        // against the rebuilt parent; an empty raw value still falls back after the trip.
        dest.writeString(rawImageURL)

        dest.writeString(streamURL)
        // progress and duration are sent exactly as given; isFinished in the base class compares
        // them directly, so both must use the same unit.
        dest.writeLong(progress)
        dest.writeLong(duration)

        // The date travels as a Java-serialized object and is read back with readSerializable,
        // then cast to a nullable Date.
        dest.writeSerializable(date)
        dest.writeInt(number)
        // The parent is appended inline with no type header, so the reader must call
        // Podcast.CREATOR directly at this exact position rather than a generic parcelable reader.
        parent.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<PodcastEpisode> {
            override fun createFromParcel(source : Parcel) : PodcastEpisode {

                val id = source.readString()
                val title = source.readString()
                val shortDescription = source.readString()
                val fullDescription = source.readString()

                val categoriesSize = source.readInt()
                val categories = mutableListOf<StreamingSourceCategory>()
                for (i in 0 until categoriesSize) {
                    val category = StreamingSourceCategory.valueOf(source.readString())
                    categories.add(category)
                }

                val imageURL = source.readString()

                val streamURL = source.readString()
                val progress = source.readLong()
                val duration = source.readLong()

                val date = source.readSerializable() as Date?
                val number = source.readInt()
                // Consumes the parent's fields, which sit last in the parcel.
                val podcast =
                        Podcast.CREATOR.createFromParcel(source)

                return PodcastEpisode(
                        id,
                        title,
                        shortDescription,
                        fullDescription,
                        categories,
                        imageURL,
                        streamURL,
                        progress,
                        duration,
                        date,
                        number,
                        podcast
                )
            }

            override fun newArray(size : Int) : Array<PodcastEpisode?> = arrayOfNulls(size)
        }
    }

}
