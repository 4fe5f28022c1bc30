/*
 * Profile snapshot; a field is null when no user is authorized or the value is unset.
 */
package com.weltevan.streaming.bl.api

data class UserInfo(val firstName: String?,
                    val lastName: String?,
                    val email: String?,
                    val facebookId: String?)
