/*
 * Logs the result of a remote meta info update and passes only the error to completion; the
 * returned MetaInfo is ignored. A null error counts as success even when metaInfo is null.
 */
package com.weltevan.toolbox

import com.weltevan.toolbox.model.MetaInfo
import com.weltevan.toolbox.util.Logger

internal class RemoteMetaInfoUpdateCallback(
    private val metaInfoName: UserService.UserMetaInfoName,
    private val completion: ((Exception?) -> Unit)?
) : (MetaInfo?, Exception?) -> Unit {
    override fun invoke(metaInfo: MetaInfo?, error: Exception?) {
        if (error != null) {
            Logger.e(
                "UserService",
                "Updating user meta info ${metaInfoName.value}... Failed: ${error.localizedMessage}"
            )
        } else {
            Logger.d("UserService", "Updating user meta info ${metaInfoName.value}... Done")
        }
        completion?.invoke(error)
    }
}
