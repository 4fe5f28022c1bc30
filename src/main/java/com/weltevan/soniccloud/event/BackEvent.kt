/*
 * Carries one flag saying whether a back action is allowed.
 */
package com.weltevan.soniccloud.event

class BackEvent(val allowBack: Boolean)
