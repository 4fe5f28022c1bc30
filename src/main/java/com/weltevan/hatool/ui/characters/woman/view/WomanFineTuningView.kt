package com.weltevan.hatool.ui.characters.woman.view

/**
 * Bounds of the fine tuning angle, symmetric around zero.
 */
private const val MIN_DEGREE = -100f
private const val MAX_DEGREE = 100f
