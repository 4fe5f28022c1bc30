/*
 * Typed value such as a phone number or email, with optional label.
 */
package com.weltevan.mic.bl.contacts.manager

class LabeledValue(
        val type: Int,
        val value: String,
        val label: String?)
