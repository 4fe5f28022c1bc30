/*
 * Common base for every source, holding display text, image addresses and categories, and
 * requiring Parcelable.
 */
package com.weltevan.streaming.bl.sources.model

import android.os.Parcelable
import java.io.Serializable

abstract class StreamingSource : Serializable, Parcelable {

    abstract val id : String
    abstract val title : String
    abstract val shortDescription : String
    abstract val fullDescription : String?
    abstract val imageURL : String?
    abstract val placeholderImage : String

    abstract val categories : List<StreamingSourceCategory>

    /**
     * Derived from categories, so marking a source as favorite means adding that category.
     */
    val isFavorite : Boolean
        get() = categories.contains(StreamingSourceCategory.Favorite)

    override fun toString() : String = "[Streaming source] $id - $title"
}
