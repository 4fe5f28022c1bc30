package com.weltevan.toolbox.hpsclient

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.model.MetaInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The threading is the same as in HearingProfileAPI. HTTP errors go to the completion unchanged,
 * so the status and body are kept. Any other failure, including an unresolved host, is reduced to
 * its message.
 */
object MetaAPI {

    /**
     * Start a request for the meta info with a given name
     * @param name A meta area name
     * @param completion Completion handler called when the request is succeeded and convert to the MetaInfo object or error
     */
    fun getMetaInfoByName(name: String, completion: ((MetaInfo?, Exception?) -> Unit)) {
        val app = ToolApplication.app
        val api = app.applicationComponent.api()
        api.getMetaInfoByName(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ metaInfo: MetaInfo ->
                    completion(metaInfo, null)
                }, { error: Throwable ->
                    if (error is HttpException) {
                        completion(null, error)
                    } else {
                        completion(null, Exception(error.localizedMessage))
                    }
                })
    }

    /**
     * Start a request for the meta information of the current user
     * @param completion Complete handler when the request is succeeded. error if it fails
     */
    fun getMetaInfos(completion: ((List<MetaInfo>?, Exception?) -> Unit)) {
        val app = ToolApplication.app
        val api = app.applicationComponent.api()
        // This returns the meta infos of the current user. getAllMetaInfos returns every entry,
        // not only the user's.
        api.getMyMetaInfos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ metaInfo: List<MetaInfo> ->
                    completion(metaInfo, null)
                }, { error: Throwable ->
                    if (error is HttpException) {
                        completion(null, error)
                    } else {
                        completion(null, Exception(error.localizedMessage))
                    }
                })

    }

    /**
     * Start a request for all meta information
     * @param completion Complete handler when the request is succeeded. error if it fails
     */
    fun getAllMetaInfos(completion: ((List<MetaInfo>?, Exception?) -> Unit)) {
        val app = ToolApplication.app
        val api = app.applicationComponent.api()
        api.getAllMetaInfos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe({ metaInfo: List<MetaInfo> ->
                    completion(metaInfo, null)
                }, { error: Throwable ->
                    if (error is HttpException) {
                        completion(null, error)
                    } else {
                        completion(null, Exception(error.localizedMessage))
                    }
                })

    }
}
