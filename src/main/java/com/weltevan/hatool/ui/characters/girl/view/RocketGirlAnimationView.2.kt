package com.weltevan.hatool.ui.characters.girl.view

/**
 * Private to this file, so each view keeps its own wobble value.
 */
private const val WOBBLE_DURATION = 3f
