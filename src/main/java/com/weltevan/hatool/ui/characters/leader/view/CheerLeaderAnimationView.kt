package com.weltevan.hatool.ui.characters.leader.view

/**
 * File-private wobble length, kept as a Float.
 */
private const val WOBBLE_DURATION = 3.0f
