/*
 * Holds a podcast's catalogue data with two optional timestamps, and flattens it into an Android
 * Parcel so it can be passed between components. writeToParcel and CREATOR.createFromParcel must
 * walk the fields in exactly the same order. Each list goes out as a count followed by that many
 * items, and each nullable timestamp as a presence flag followed by the value only when present.
 * PodcastEpisode embeds a podcast by calling these same two routines at the end of its own fields.
 */
package com.weltevan.streaming.bl.sources.model

import android.os.Parcel
import android.os.Parcelable

class Podcast(
        override val id : String,
        override val title : String,
        override val shortDescription : String,
        override val fullDescription : String?,
        override val imageURL : String?,
        override val categories : List<StreamingSourceCategory> = emptyList(),

        val rssURL : String,
        val genreIds : List<Int>,
        val lastEpisodeTimestamp : Long?,
        val lastSeenTimestamp : Long?
) : StreamingSource() {
    override val placeholderImage : String = "radio_placeholder"

    /**
     * True only when both timestamps are known and the newest episode is later than the last
     * visit; for example lastSeen 100 and lastEpisode 150 give true, while a null on either side,
     * or equal values, give false.
     */
    val hasNewEpisodes : Boolean
        get() {
            val lastSeen = lastSeenTimestamp
            val lastEpisode = lastEpisodeTimestamp

            return lastSeen != null && lastEpisode != null && lastEpisode > lastSeen
        }

    override fun toString() : String = "[Podcast] $id - $title"

    override fun describeContents() : Int = 0

    override fun writeToParcel(dest : Parcel, flags : Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(shortDescription)
        dest.writeString(fullDescription)
        dest.writeString(imageURL)

        // Categories are stored by enum name after their count, and the reader maps each name back
        // with valueOf, so renaming an enum constant stops parcels written with the old name from
        // being read.
        dest.writeInt(categories.size)
        categories.forEach {
            dest.writeString(it.name)
        }

        dest.writeString(rssURL)

        dest.writeInt(genreIds.size)
        genreIds.forEach {
            dest.writeInt(it)
        }

        // Each nullable timestamp becomes a flag int: 1 followed by the long, or 0 alone; for
        // example null writes just 0, and 42 writes 1 then 42.
        lastEpisodeTimestamp?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)

        lastSeenTimestamp?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<Podcast> {
            override fun createFromParcel(source : Parcel) : Podcast {
                // Reads must mirror writeToParcel field for field, because reordering or adding a
                // field on only one side shifts every later read.
                val id = source.readString()
                val name = source.readString()
                val shortDescription = source.readString()
                val fullDescription = source.readString()
                val imageURL = source.readString()

                val categoriesSize = source.readInt()
                val categories = mutableListOf<StreamingSourceCategory>()
                for (i in 0 until categoriesSize) {
                    val category = StreamingSourceCategory.valueOf(source.readString())
                    categories.add(category)
                }

                val rssURL = source.readString()

                val genreIdsSize = source.readInt()
                val genreIds = mutableListOf<Int>()
                for (i in 0 until genreIdsSize) {
                    val genreId = source.readInt()
                    genreIds.add(genreId)
                }

                // Any non-zero flag means a long follows, which matches the 1 written above.
                val lastEpisodeTimestampExists = source.readInt()
                val lastEpisodeTimestamp =
                        if (lastEpisodeTimestampExists != 0) source.readLong() else null

                val lastSeenTimestampExists = source.readInt()
                val lastSeenTimestamp =
                        if (lastSeenTimestampExists != 0) source.readLong() else null

                return Podcast(
                        id,
                        name,
                        shortDescription,
                        fullDescription,
                        imageURL,
                        categories,
                        rssURL,
                        genreIds,
                        lastEpisodeTimestamp,
                        lastSeenTimestamp
                )
            }

            override fun newArray(size : Int) : Array<Podcast?> = arrayOfNulls(size)
        }

    }

}
