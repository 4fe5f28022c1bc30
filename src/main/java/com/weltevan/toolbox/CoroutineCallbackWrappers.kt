/*
 * Each suspending wrapper hands the call a callback that resumes the suspended coroutine once. The
 * isActive check drops callbacks that arrive after cancellation or a second time, because after
 * the first resume the continuation is no longer active. Errors become Throwables through
 * exceptionFor. The reverse helper launches in GlobalScope on the main dispatcher and returns the
 * Job, which is the only handle for cancelling it.
 */
package com.weltevan.toolbox

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Adapters between the callback APIs and coroutines. The suspending ones wait until the call
 * reports through the callback it is given: a value resumes the coroutine, an error is thrown in
 * it (an error that is no exception is wrapped in CallbackErrorException).
 */
class CallbackErrorException(val error: Any) : Exception(error.toString())

/**
 * A Throwable is thrown as it is. Anything else is wrapped, so an Int error 404 becomes a
 * CallbackErrorException whose message is "404".
 */
private fun exceptionFor(error: Any): Throwable = error as? Throwable ?: CallbackErrorException(error)

/**
 * For calls reporting (data, error): returns data, or throws when an error, or neither, comes back.
 */
suspend fun <T : Any, E> coroutineDataErrorCallbackWrapper(call: ((T?, E?) -> Unit) -> Unit): T =
    suspendCancellableCoroutine { continuation ->
        call { data, error ->
            if (continuation.isActive) {
                // Error is checked first, so a callback reporting both data and an error throws
                // and discards the data.
                when {
                    error != null -> continuation.resumeWithException(exceptionFor(error))
                    data != null -> continuation.resume(data)
                    else -> continuation.resumeWithException(IllegalStateException("No data and no error"))
                }
            }
        }
    }

/**
 * For calls reporting only an error, null on success.
 */
suspend fun <E> coroutineErrorCallbackWrapper(call: ((E?) -> Unit) -> Unit): Unit =
    suspendCancellableCoroutine { continuation ->
        call { error ->
            if (continuation.isActive) {
                if (error != null) {
                    continuation.resumeWithException(exceptionFor(error))
                } else {
                    continuation.resume(Unit)
                }
            }
        }
    }

/**
 * For calls reporting a Result: returns its value or throws its exception.
 */
suspend fun <T> coroutineResultCallbackWrapper(call: ((Result<T>) -> Unit) -> Unit): T =
    suspendCancellableCoroutine { continuation ->
        call { result ->
            if (continuation.isActive) {
                // A failed Result resumes with its exception and a successful one with its value,
                // so nothing needs unpacking here.
                continuation.resumeWith(result)
            }
        }
    }

/**
 * The other way round: runs a suspending call on the main thread and hands its result to callback.
 */
@OptIn(DelicateCoroutinesApi::class)
fun <T> callbackWrapperForSuspendingFunction(call: suspend () -> T, callback: (T) -> Unit): Job =
    GlobalScope.launch(Dispatchers.Main) {
        // When call throws, callback is never invoked and the exception leaves the launched
        // coroutine. callback always runs on the main thread.
        callback(call())
    }
