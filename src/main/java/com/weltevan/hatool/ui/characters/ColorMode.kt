/*
 * Names the two color themes, DARK and LIGHT, with no values attached.
 */
package com.weltevan.hatool.ui.characters

enum class ColorMode {
	DARK, LIGHT
}
