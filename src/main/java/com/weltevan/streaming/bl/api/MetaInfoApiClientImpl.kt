/*
 * Implements MetaInfoApiClient by passing the name and the wrapper's callback to
 * MetaAPI.getMetaInfoByName, then returning the wrapper's result.
 */
package com.weltevan.streaming.bl.api

import com.weltevan.toolbox.coroutineDataErrorCallbackWrapper
import com.weltevan.toolbox.hpsclient.MetaAPI
import com.weltevan.toolbox.model.MetaInfo

class MetaInfoApiClientImpl : MetaInfoApiClient {

    override suspend fun getMetaInfoByName(name: String): MetaInfo {
        return coroutineDataErrorCallbackWrapper { MetaAPI.getMetaInfoByName(name, it) }
    }
}
