// Stand-in for Balloon's com.skydoves.balloon.ArrowOrientation: which side of the balloon the
// arrow sits on.
package com.skydoves.balloon

enum class ArrowOrientation { BOTTOM, TOP, LEFT, RIGHT }
