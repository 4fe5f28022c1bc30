/*
 * Class with no fields or methods, so instances differ only by identity.
 */
package com.weltevan.toolbox.event

class FinishAllActivityEvent
