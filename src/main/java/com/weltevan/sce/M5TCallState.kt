/*
 * Lists the states a call passes through, from calling to terminated.
 */
package com.weltevan.sce

enum class M5TCallState {
    Undefined,
    Calling,
    Active,
    Held,
    Terminating,
    Terminated
}
