package com.weltevan.streaming.bl.sharing

import android.net.Uri

/**
 * Both methods report asynchronously through completion rather than returning a value.
 */
interface FirebaseShareLinkService {
    // Completion block returns the successfully created dynamic link as completion block's Uri
    fun build(
        uri: Uri,
        title: String,
        imageUri: Uri?,
        completion: (Result<Uri>) -> Unit
    )

    // Completion block returns regenerated link from firebase link that corresponds to uri
    fun handle(uri: Uri, completion: (Result<Uri?>) -> Unit)
}
