/*
 * Fieldless class whose type alone signals that a call number should be cleared.
 */
package com.weltevan.mic.event

class ClearCallNumberEvent
