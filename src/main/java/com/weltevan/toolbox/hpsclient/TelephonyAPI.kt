/*
 * Exposes device, VM message, VM greeting and push-receipt calls of the injected API as callback
 * functions. Request objects become JSON bodies: each object's encodeToJSON() result goes through
 * a new Gson and is wrapped as application/json. Every call is subscribed on a background
 * scheduler, and all methods except acknowledgePushNotificationReceipt deliver on the Android main
 * thread. Failures are split the same way throughout: an HttpException reaches the callback
 * unchanged, anything else is rewrapped as an Exception with only its localized message. No state
 * is kept between calls, and the Disposable from subscribe is discarded.
 */
package com.weltevan.toolbox.hpsclient

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.api.Api
import com.weltevan.toolbox.model.Device
import com.weltevan.toolbox.model.PushNotificationReceipt
import com.weltevan.toolbox.model.VMGreeting
import com.weltevan.toolbox.model.VMMessage
import com.weltevan.toolbox.model.VMMessageUpdate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

object TelephonyAPI {
    fun acknowledgePushNotificationReceipt(
        receipt: PushNotificationReceipt,
        completion: (Exception?) -> Unit
    ) {
        // There is no observeOn in this chain, so completion runs on an io scheduler thread rather
        // than the main thread. Code that touches views from the callback has to switch threads
        // itself. Success is reported as a null argument.
        ToolApplication.app.applicationComponent.api().acknowledgePushNotificationReceipt(
            RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(receipt.encodeToJSON())
            )
        ).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribe(
                { completion.invoke(null) },
                {
                    // An HttpException arrives intact. Any other throwable loses its type and
                    // keeps only the localized message, which may itself be null.
                    when (it) {
                        is HttpException -> completion.invoke(it)
                        else -> completion.invoke(Exception(it.localizedMessage))
                    }
                }
            )
    }

    /**
     * The device list the API emits goes straight to completion with a null error.
     */
    fun getDevicesForMe(completion: (List<Device>?, Exception?) -> Unit) {
        ToolApplication.app.applicationComponent.api().getDevicesForMe()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(
                { completion.invoke(it, null) },
                {
                    when (it) {
                        is HttpException -> completion.invoke(null, it)
                        else -> completion.invoke(null, Exception(it.localizedMessage))
                    }
                }
            )
    }

    /**
     * Gson serializes the result of device.encodeToJSON(), not the Device object itself, so only
     * what that method returns reaches the server. The callback receives the Device the API emits
     * in reply.
     */
    fun createDeviceForMe(device: Device, completion: (Device?, Exception?) -> Unit) {
        ToolApplication.app.applicationComponent.api().createDeviceForMe(
            RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(device.encodeToJSON())
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(
                { completion.invoke(it, null) },
                {
                    when (it) {
                        is HttpException -> completion.invoke(null, it)
                        else -> completion.invoke(null, Exception(it.localizedMessage))
                    }
                }
            )
    }

    /**
     * deviceId picks the target in the API's updateDevice call, and the body is the encoded
     * device. Both are sent as given, with no check that they refer to the same device.
     */
    fun updateDeviceEntity(deviceId: String, device: Device, completion: (Device?, Exception?) -> Unit) {
        ToolApplication.app.applicationComponent.api().updateDevice(
            deviceId,
            RequestBody.create(MediaType.parse("application/json"), Gson().toJson(device.encodeToJSON()))
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(
                { completion.invoke(it, null) },
                {
                    when (it) {
                        is HttpException -> completion.invoke(null, it)
                        else -> completion.invoke(null, Exception(it.localizedMessage))
                    }
                }
            )
    }

    /**
     * Unlike the other methods, this one subscribes and unsubscribes on Schedulers.newThread(),
     * which starts a fresh thread per call instead of reusing the io pool. The outcome still
     * arrives on the main thread as either null or an error.
     */
    fun deleteDevice(deviceId: String, completion: (Exception?) -> Unit) {
        ToolApplication.app.applicationComponent.api().deleteDevice(deviceId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.newThread())
            .subscribe(
                { completion(null) },
                {
                    when (it) {
                        is HttpException -> completion(it)
                        else -> completion(Exception(it.localizedMessage))
                    }
                }
            )
    }

    /**
     * Lists the VM messages. The overload below shares this name and differs only by its messageId
     * parameter and single-message result.
     */
    fun getVMMessagesForMe(completion: (List<VMMessage>?, Exception?) -> Unit) {
        ToolApplication.app.applicationComponent.api().getVMMessagesForMe()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(
                { completion.invoke(it, null) },
                {
                    when (it) {
                        is HttpException -> completion.invoke(null, it)
                        else -> completion.invoke(null, Exception(it.localizedMessage))
                    }
                }
            )
    }

    /**
     * Passing a messageId asks the API for one message, so the callback receives a single
     * VMMessage instead of a list.
     */
    fun getVMMessagesForMe(messageId: String, completion: (VMMessage?, Exception?) -> Unit) {
        ToolApplication.app.applicationComponent.api().getVMMessagesForMe(messageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(
                { completion.invoke(it, null) },
                {
                    when (it) {
                        is HttpException -> completion.invoke(null, it)
                        else -> completion.invoke(null, Exception(it.localizedMessage))
                    }
                }
            )
    }

    /**
     * The change is sent as JSON built from body.encodeToJSON(). The callback receives the
     * VMMessage the API emits afterwards.
     */
    fun updateVMMessageForMe(messageId: String, body: VMMessageUpdate, completion: (VMMessage?, Exception?) -> Unit) {
        ToolApplication.app.applicationComponent.api().updateVMMessageForMe(
            messageId,
            RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(body.encodeToJSON())
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(
                { completion.invoke(it, null) },
                {
                    when (it) {
                        is HttpException -> completion.invoke(null, it)
                        else -> completion.invoke(null, Exception(it.localizedMessage))
                    }
                }
            )
    }

    /**
     * Like deleteDevice, success reports only null, but this call stays on the io scheduler.
     */
    fun deleteVMMessageForMe(messageId: String, completion: (Exception?) -> Unit) {
        ToolApplication.app.applicationComponent.api().deleteVMMessageForMe(messageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(
                { completion.invoke(null) },
                {
                    when (it) {
                        is HttpException -> completion.invoke(it)
                        else -> completion.invoke(Exception(it.localizedMessage))
                    }
                }
            )
    }

    /**
     * greeting is treated as a file path. File(greeting) becomes the request body typed
     * multipart/form-data, so OkHttp reads the file when the request is written, not here. A null
     * setToDefault is sent as false, so putVMGreetingForMe(path, completion = cb) passes false.
     */
    fun putVMGreetingForMe(greeting: String, setToDefault: Boolean? = null, completion: (VMGreeting?, Exception?) -> Unit) {
        ToolApplication.app.applicationComponent.api().putVMGreetingForMe(
            RequestBody.create(MediaType.parse("multipart/form-data"), File(greeting)),
            setToDefault ?: false
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(
                { completion.invoke(it, null) },
                {
                    when (it) {
                        is HttpException -> completion.invoke(null, it)
                        else -> completion.invoke(null, Exception(it.localizedMessage))
                    }
                }
            )
    }

    /**
     * A network failure and an HTTP error status both end with a null greeting. They can be told
     * apart only by whether the exception is an HttpException.
     */
    fun getVMGreetingForMe(completion: (VMGreeting?, Exception?) -> Unit) {
        ToolApplication.app.applicationComponent.api().getVMGreetingForMe()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(
                { completion.invoke(it, null) },
                {
                    when (it) {
                        is HttpException -> completion.invoke(null, it)
                        else -> completion.invoke(null, Exception(it.localizedMessage))
                    }
                }
            )
    }
}
