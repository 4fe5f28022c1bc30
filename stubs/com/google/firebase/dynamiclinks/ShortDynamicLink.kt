// Stand-in for Firebase Dynamic Links' com.google.firebase.dynamiclinks.ShortDynamicLink: the
// short link issued for a set of link parameters, with its preview link.
package com.google.firebase.dynamiclinks

import android.net.Uri

/**
 * warnings holds strings here, while Firebase's holds Warning objects with a message.
 */
interface ShortDynamicLink {
    val shortLink: Uri?
    val previewLink: Uri?
    val warnings: List<String>
}
