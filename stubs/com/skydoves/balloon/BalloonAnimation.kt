// Stand-in for Balloon's com.skydoves.balloon.BalloonAnimation: how the balloon appears.
package com.skydoves.balloon

enum class BalloonAnimation { NONE, FADE }
