/*
 * Keeps the current artwork string in a Variable and republishes it through artwork(). A null URL
 * is replaced by the stored placeholder. A placeholder that arrives before any artwork becomes the
 * initial value.
 */
package com.weltevan.streaming.bl.artwork

import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.Variable
import io.reactivex.Observable

class ArtworksStreamImpl : MutableArtworksStream {

    companion object {
        const val TAG = "ArtworksStreamImpl"
    }

    /**
     * Starts as null, so subscribers see nothing useful until updateArtwork or updatePlaceholder
     * sets a value.
     */
    private val artworkVariable = Variable<String?>(null)
    private var placeholder: String? = null

    override fun artwork(): Observable<String> {

        return artworkVariable.asObservable()
    }

    override fun updateArtwork(url: String?) {

        Logger.d(TAG, "Updating artwork with URL: $url")

        // A null URL falls back to the placeholder, which can itself still be null if
        // updatePlaceholder was never called.
        if (url == null) {
            artworkVariable.set(placeholder)
            return
        }

        Logger.d(TAG, "Updating artwork... Querying image...")
        artworkVariable.set(url)
        Logger.d(TAG, "Updating artwork... Exit")
    }

    override fun updatePlaceholder(placeholder: String?) {

        this.placeholder = placeholder

        // The placeholder is pushed only when nothing is set yet, so a later placeholder never
        // overwrites an artwork URL that is already showing.
        if (artworkVariable.get() == null && placeholder != null) {

            artworkVariable.set(placeholder)
        }
    }
}
