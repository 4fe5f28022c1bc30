/*
 * Models a live radio stream, a source with no fixed end, whose current item is represented by a
 * small title-and-artist track object made through createTrack. The station's own fields are
 * flattened into an Android Parcel and rebuilt by CREATOR, and the track objects are not part of
 * that parcel. Both sides put the stream address before the category list, which comes last, and
 * that order must match.
 */
package com.weltevan.streaming.bl.sources.model

import android.os.Parcel
import android.os.Parcelable

class RadioStation(
        override val id : String,
        override val title : String,
        override val shortDescription : String,
        override val fullDescription : String?,
        override val imageURL : String?,

        override val streamURL : String,

        override val categories : List<StreamingSourceCategory> = emptyList()
) : StreamingPlayableInfiniteSource() {
    override val placeholderImage : String = "radio_placeholder"

    /**
     * Always returns a RadioTrack, so code that holds only the infinite-source type can still
     * build tracks for this station.
     */
    override fun createTrack(title : String, artist : String) : StreamingTrack =
            RadioTrack(title, artist)

    override fun toString() : String = "[Radio station] $id - $title"

    /**
     * Both fields are var, so holders can overwrite title and artist after creation.
     */
    class RadioTrack(
            override var title : String,
            override var artist : String
    ) : StreamingTrack()


    override fun describeContents() : Int = 0

    override fun writeToParcel(dest : Parcel, flags : Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(shortDescription)
        dest.writeString(fullDescription)
        dest.writeString(imageURL)
        dest.writeString(streamURL)

        // Unlike Podcast, categories come after the stream address here; each layout is read only
        // by its own CREATOR, so the orders need not agree across classes.
        dest.writeInt(categories.size)
        categories.forEach {
            dest.writeString(it.name)
        }
    }


    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<RadioStation> {
            override fun createFromParcel(source : Parcel) : RadioStation {

                val id = source.readString()
                val title = source.readString()
                val shortDescription = source.readString()
                val fullDescription = source.readString()
                val imageURL = source.readString()

                val streamURL = source.readString()

                val categoriesSize = source.readInt()
                val categories = mutableListOf<StreamingSourceCategory>()
                for (i in 0 until categoriesSize) {
                    val category =
                            StreamingSourceCategory.valueOf(source.readString())
                    categories.add(category)
                }

                return RadioStation(
                        id,
                        title,
                        shortDescription,
                        fullDescription,
                        imageURL,
                        streamURL,
                        categories
                )
            }

            override fun newArray(size : Int) : Array<RadioStation?> = arrayOfNulls(size)
        }
    }
}
