/*
 * Describes a podcast genre by numeric id, name and the id of its parent genre, and copies these
 * three values into and out of an Android Parcel in the same order: id, name, parentId.
 */
package com.weltevan.streaming.bl.sources.model

import android.os.Parcel
import android.os.Parcelable

data class PodcastGenre(
        val id : Int,
        val name : String,
        val parentId : Int
) : Parcelable {

    override fun toString() : String = "[Podcast genre] $id - $name"

    override fun describeContents() : Int = 0

    override fun writeToParcel(dest : Parcel, flags : Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(parentId)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<PodcastGenre> {
            override fun createFromParcel(source : Parcel) : PodcastGenre {

                val id = source.readInt()
                val name = source.readString()
                val parentId = source.readInt()

                // Because this is a data class, the rebuilt genre equals the original whenever all
                // three fields match.
                return PodcastGenre(id, name, parentId)
            }

            override fun newArray(size : Int) : Array<PodcastGenre?> = arrayOfNulls(size)
        }
    }

}
