/*
 * Fieldless class whose type alone signals a change in missed calls.
 */
package com.weltevan.mic.event

class MissedCallChangedEvent
