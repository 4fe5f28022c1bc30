/*
 * Loads artwork into an ImageView in one of three ways: a null URL shows the placeholder drawable
 * directly, a URL starting with "http" is fetched by Glide, and any other string is taken as a
 * drawable resource name and loaded through Glide. Both Glide paths apply rounded corners with the
 * given radius, which defaults to the station_radius dimension, and show the named placeholder
 * drawable while loading.
 */
package com.weltevan.streaming.bl.artwork

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.weltevan.streaming.R
import com.weltevan.toolbox.util.Logger

class ArtworkManager {

    companion object {

        const val TAG = "ArtworkManager"

        fun setArtwork(context: Context,
                       url: String?,
                       imageView: ImageView,
                       placeholder: String? = null,
                       cornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.station_radius)) {

            Logger.d(TAG, "Setting artwork for URL $url")

            // With no URL, Glide is skipped and the placeholder name is resolved to a drawable id
            // with getIdentifier, which returns 0 when no drawable has that name.
            if (url == null) {
                val id = context.resources.getIdentifier(placeholder, "drawable", context.packageName)
                imageView.setImageResource(id)
                return
            }

            val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(cornerRadius))

            // The placeholder is resolved by name at call time, so callers pass drawable names
            // rather than resource ids.
            if (placeholder != null) {
                val id = context.resources.getIdentifier(placeholder, "drawable", context.packageName)
                requestOptions.placeholder(id)
            }

            // The "http" prefix matches both http and https URLs; every other string takes the
            // resource-name path below.
            if (url.startsWith("http")) {
                Glide.with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .load(url)
                        .into(imageView)
            } else {
                // A failure while resolving or loading the resource is logged and the ImageView is
                // left unchanged.
                try {
                    val id = context.resources.getIdentifier(url, "drawable", context.packageName)

                    Glide.with(context)
                            .setDefaultRequestOptions(requestOptions)
                            .load(id)
                            .into(imageView)
                } catch (e: Exception) {
                    Logger.e(TAG, "Setting artwork failed", e)
                }
            }
        }
    }
}
