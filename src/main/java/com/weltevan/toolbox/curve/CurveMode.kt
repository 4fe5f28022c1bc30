package com.weltevan.toolbox.curve

/**
 * Represents common types of the curve view.
 */
enum class CurveMode { REGULAR, DEMO, REFINEMENT }
