package com.weltevan.hatool.bl.assessment.common

/**
 * Side being tested; results are stored and looked up per ear and per test.
 */
enum class Ear {
    LEFT, // left ear
    RIGHT // right ear
}
