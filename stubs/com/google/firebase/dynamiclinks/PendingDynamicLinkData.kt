// Stand-in for Firebase Dynamic Links' com.google.firebase.dynamiclinks.PendingDynamicLinkData:
// the deep link a received dynamic link carries.
package com.google.firebase.dynamiclinks

import android.net.Uri

/**
 * clickTimestamp defaults to construction time here, not the click time that Firebase reports.
 */
class PendingDynamicLinkData(val link: Uri?, val clickTimestamp: Long = System.currentTimeMillis())
