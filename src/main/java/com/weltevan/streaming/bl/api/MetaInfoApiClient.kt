/*
 * Declares a suspending lookup that returns a MetaInfo for a name.
 */
package com.weltevan.streaming.bl.api

import com.weltevan.toolbox.model.MetaInfo

interface MetaInfoApiClient {
    suspend fun getMetaInfoByName(name: String): MetaInfo
}
