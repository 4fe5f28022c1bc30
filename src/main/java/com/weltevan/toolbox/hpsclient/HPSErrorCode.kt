/*
 * Pairs named errors with integer codes; five of them reuse HTTP status numbers.
 */
package com.weltevan.toolbox.hpsclient

enum class HPSErrorCode(val value: Int) {
    UNKNOWN_ERROR(0),
    USER_NOT_AUTHORISED(1),
    INVALID_REQUEST(400),
    INVALID_CREDENTIALS(401),
    FORBIDDEN(403),
    NOT_FOUND(404),
    CONFLICT(409)
}
