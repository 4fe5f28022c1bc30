// Stand-in for Firebase Dynamic Links' com.google.firebase.dynamiclinks.DynamicLink: the link
// parameters (deep link, domain prefix, Android/iOS/social-tag parameters) and the long link
// built from them.
package com.google.firebase.dynamiclinks

import android.net.Uri
import com.google.android.gms.tasks.Task

class DynamicLink internal constructor(val uri: Uri) {

    class AndroidParameters internal constructor(val packageName: String, val fallbackUrl: Uri?) {
        /**
         * Firebase's builder also has a no-argument form that uses the running app's package, and
         * a minimum version setter.
         */
        class Builder(private val packageName: String) {
            var fallbackUrl: Uri? = null

            fun build() = AndroidParameters(packageName, fallbackUrl)
        }
    }

    class IosParameters internal constructor(val bundleId: String, val appStoreId: String?) {
        /**
         * Firebase's iOS builder also sets a custom scheme, fallback URLs and a minimum version.
         */
        class Builder(private val bundleId: String) {
            var appStoreId: String? = null

            fun build() = IosParameters(bundleId, appStoreId)
        }
    }

    class SocialMetaTagParameters internal constructor(
        val title: String?,
        val description: String?,
        val imageUrl: Uri?
    ) {
        class Builder {
            var title: String? = null
            var description: String? = null
            var imageUrl: Uri? = null

            fun build() = SocialMetaTagParameters(title, description, imageUrl)
        }
    }

    /**
     * Firebase's analytics, navigation and long-link setters are missing here.
     */
    class Builder internal constructor(private val links: FirebaseDynamicLinks) {
        var link: Uri? = null
        var domainUriPrefix: String? = null
        private var android: AndroidParameters? = null
        private var ios: IosParameters? = null
        private var social: SocialMetaTagParameters? = null

        fun setAndroidParameters(parameters: AndroidParameters) = apply { android = parameters }

        fun setIosParameters(parameters: IosParameters) = apply { ios = parameters }

        fun setSocialMetaTagParameters(parameters: SocialMetaTagParameters) = apply { social = parameters }

        /** The long link: the domain prefix with every parameter as a query parameter. */
        fun buildDynamicLink(): DynamicLink {
            val target = link ?: throw IllegalArgumentException("Link must be set")
            val prefix = domainUriPrefix?.takeIf { it.isNotBlank() }
                ?: throw IllegalArgumentException("Missing domain uri prefix")
            val prefixUri = Uri.parse(prefix)
            require(prefixUri.scheme == "https" && !prefixUri.host.isNullOrEmpty()) {
                "Domain uri prefix must be an https URL: $prefix"
            }
            val builder = Uri.parse(prefix.trimEnd('/') + "/").buildUpon()
                .appendQueryParameter("link", target.toString())
            android?.let {
                builder.appendQueryParameter("apn", it.packageName)
                it.fallbackUrl?.let { url -> builder.appendQueryParameter("afl", url.toString()) }
            }
            ios?.let {
                builder.appendQueryParameter("ibi", it.bundleId)
                it.appStoreId?.let { id -> builder.appendQueryParameter("isi", id) }
            }
            social?.let {
                it.title?.let { t -> builder.appendQueryParameter("st", t) }
                it.description?.let { d -> builder.appendQueryParameter("sd", d) }
                it.imageUrl?.let { url -> builder.appendQueryParameter("si", url.toString()) }
            }
            return DynamicLink(builder.build())
        }

        /** A short link under the domain prefix, resolvable back through getDynamicLink. */
        fun buildShortDynamicLink(): Task<ShortDynamicLink> = links.shorten(this)
    }
}
