/*
 * Creates and resolves Firebase Dynamic Links for sharing. build asks Firebase for a short link on
 * the app's deep-link domain, with Android and iOS parameters. handle resolves an incoming uri
 * back to the link it carries. Both run asynchronously: each method logs its exit right after
 * registering its listeners, and the result arrives later through the completion callback. Any
 * failure is wrapped in FirebaseShareLinkServiceException.
 */
package com.weltevan.streaming.bl.sharing

import android.net.Uri
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase
import com.weltevan.toolbox.configuration.BuildConfiguration
import com.weltevan.toolbox.util.Logger

class FirebaseShareLinkServiceImpl : FirebaseShareLinkService {

    companion object {
        const val TAG = "FirebaseShareLinkService"
    }

    /**
     * Completes with success holding null when Firebase returns no data or no link, so callers
     * must treat null as "no link found" rather than as an error.
     */
    override fun handle(uri: Uri, completion: (Result<Uri?>) -> Unit) {
        Logger.i(TAG, "Handling uri...")

        Firebase.dynamicLinks
            .getDynamicLink(uri)
            .addOnSuccessListener {
                if (it != null && it.link != null) {
                    Logger.i(TAG, "Handling uri... Done, found link: ${it.link}")
                } else {
                    Logger.i(TAG, "Handling uri... Done, link not found")
                }

                completion(Result.success(it?.link))
            }
            .addOnFailureListener {
                Logger.e(TAG, "Handling uri... Failed: $it")
                completion(Result.failure(FirebaseShareLinkServiceException(it.message ?: "Unknown error")))
            }

        Logger.i(TAG, "Handling uri... Exit")
    }

    override fun build(
        uri: Uri,
        description: String,
        imageUri: Uri?,
        completion: (Result<Uri>) -> Unit
    ) {
        Logger.i(TAG, "Building dynamic link for URI: $uri, description: $description, imageUri: $imageUri...")

        Firebase.dynamicLinks.shortLinkAsync {
            link = uri
            // Short links are created under the configured deep-link domain over HTTPS.
            domainUriPrefix = "https://${BuildConfiguration.deeplinkDomain}"

            androidParameters(BuildConfiguration.applicationId) {
                fallbackUrl = Uri.parse("https://app.example/download")
            }

            // The iOS bundle id comes from the Android id with underscores replaced by hyphens, so
            // com.app_x becomes com.app-x.
            iosParameters(BuildConfiguration.applicationId.replace("_", "-")) {
                appStoreId = BuildConfiguration.appleAppId
            }

            // Social preview tags are added only when an image is given, so without an image the
            // description is not sent either.
            if (imageUri != null) {
                socialMetaTagParameters {
                    title = description
                    imageUrl = imageUri
                }
            }
        }
            .addOnSuccessListener {
                val shortLink = it.shortLink

                // Firebase can succeed without returning a short link. That case is reported as a
                // failure, so a success result always carries a non-null Uri.
                if (shortLink == null) {
                    Logger.e(TAG, "Building dynamic link for URI: $uri... Failted: Generated link is empty")
                    completion(Result.failure(FirebaseShareLinkServiceException("Generated link is empty")))

                } else {
                    Logger.i(TAG, "Building dynamic link for URI: $uri... Done: $shortLink")
                    completion(Result.success(shortLink))
                }
            }
            .addOnFailureListener {
                Logger.e(TAG, "Building dynamic link for URI: $uri... Failted: $it")
                completion(Result.failure(FirebaseShareLinkServiceException(it.message ?: "Unknown error")))
            }

        Logger.i(TAG, "Building dynamic link for URI: $uri... Exit")
    }
}
