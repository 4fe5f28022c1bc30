// Stand-in for Firebase Dynamic Links' com.google.firebase.dynamiclinks.FirebaseDynamicLinks:
// short links are issued locally (domain prefix + a code derived from the long link) and kept,
// so getDynamicLink resolves both those short links and long links (the "link" parameter) back
// to their deep link. Results come as play-services Tasks.
package com.google.firebase.dynamiclinks

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.MessageDigest

class FirebaseDynamicLinks private constructor() {

    /**
     * Issued short links live only in this process's memory, so they stop resolving after a
     * restart, unlike Firebase's, which the service keeps.
     */
    private val issued = HashMap<String, Uri>()

    fun createDynamicLink(): DynamicLink.Builder = DynamicLink.Builder(this)

    /**
     * Firebase also offers getDynamicLink(Intent), but only the Uri form exists here.
     */
    fun getDynamicLink(dynamicLinkUri: Uri): Task<PendingDynamicLinkData?> {
        val key = dynamicLinkUri.toString().trimEnd('/')
        val longLink = synchronized(issued) { issued[key] } ?: dynamicLinkUri
        val deepLink = longLink.takeIf { it.isHierarchical }?.getQueryParameter("link")
        return Tasks.forResult(deepLink?.let { PendingDynamicLinkData(Uri.parse(it)) })
    }

    internal fun shorten(builder: DynamicLink.Builder): Task<ShortDynamicLink> {
        val longLink = try {
            builder.buildDynamicLink().uri
        } catch (e: IllegalArgumentException) {
            return Tasks.forException(e)
        }
        val prefix = builder.domainUriPrefix!!.trimEnd('/')
        val short = Uri.parse("$prefix/${code(longLink.toString())}")
        synchronized(issued) { issued[short.toString()] = longLink }
        val preview = short.buildUpon().appendQueryParameter("d", "1").build()
        return Tasks.forResult(object : ShortDynamicLink {
            override val shortLink: Uri? = short
            override val previewLink: Uri? = preview
            override val warnings: List<String> = emptyList()
        })
    }

    /** A stable 10-character code in [0-9A-Za-z] from the long link's SHA-256. */
    private fun code(longLink: String): String {
        val alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
        val digest = MessageDigest.getInstance("SHA-256").digest(longLink.toByteArray())
        return (0 until 10).map { alphabet[(digest[it].toInt() and 0xff) % alphabet.length] }
            .joinToString("")
    }

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = instance
    }
}
