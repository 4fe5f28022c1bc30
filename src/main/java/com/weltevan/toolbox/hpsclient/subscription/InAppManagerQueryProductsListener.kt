/*
 * Passes an inventory query result on to QueryCallBack. The inventory is forwarded only when the
 * result reports success and an inventory is present; otherwise no callback method runs.
 */
package com.weltevan.toolbox.hpsclient.subscription

import com.weltevan.toolbox.hpsclient.subscription.util.IabHelper
import com.weltevan.toolbox.hpsclient.subscription.util.IabResult
import com.weltevan.toolbox.hpsclient.subscription.util.Inventory

internal class InAppManagerQueryProductsListener(
    private val callback: InAppManager_.QueryCallBack
) : IabHelper.QueryInventoryFinishedListener {
    override fun onQueryInventoryFinished(result: IabResult?, inventory: Inventory?) {
        if (result!!.isSuccess && inventory != null) {
            callback.onSuccess(inventory)
        }
    }
}
