/*
 * Marker type for errors passed to playback completion callbacks; it declares no members.
 */
package com.weltevan.hatool.bl.assessment.refinement.playback

interface ErrorClosure
