/*
 * Presenter contract: attach an UploadView, then start the result upload.
 */
package com.weltevan.hatool.presenter

import com.weltevan.hatool.ui.view.UploadView

interface UploadResultPresenter {

    fun setUploadView(view: UploadView)

    fun uploadResult()
}
