/*
 * Finishes a local meta info update once the remote call returns, rolling the local value back if
 * the call failed. The caller passes a dictionary already holding newValue and the oldValue it
 * replaced. On failure the key is removed or restored in that dictionary and in stored values,
 * then the dictionary is assigned to service. Completion receives the same exception, after any
 * rollback.
 */
package com.weltevan.toolbox

import com.weltevan.toolbox.util.Logger

internal class MetaInfoUpdateCallback(
    private val metaInfoName: UserService.UserMetaInfoName,
    private val newValue: Any?,
    private val oldValue: Any?,
    private val newAuthorizedUserMetaInfoDict: HashMap<String, Any>,
    private val service: UserService,
    private val completion: ((Exception?) -> Unit)?
) : (Exception?) -> Unit {
    override fun invoke(exception: Exception?) {
        if (exception != null) {
            Logger.e(
                "UserService",
                "Updating authorized user meta info: $metaInfoName, value: $newValue... Failed: $exception"
            )
            // Restore the previous local value since the remote update failed
            if (oldValue == null) {
                newAuthorizedUserMetaInfoDict.remove(metaInfoName.value)
                UserService.removeValue(metaInfoName.value)
            } else {
                newAuthorizedUserMetaInfoDict[metaInfoName.value] = oldValue
                // The stored rollback is written as a Boolean, so a non-Boolean oldValue is saved
                // as false while the dictionary keeps the real oldValue.
                UserService.saveBoolValue(oldValue as? Boolean ?: false, metaInfoName.value)
            }
            service.authorizedUserMetaInfoDict = newAuthorizedUserMetaInfoDict
        } else {
            Logger.i(
                "UserService",
                "Updating authorized user meta info: $metaInfoName, value: $newValue... Done"
            )
        }
        completion?.invoke(exception)
    }
}
