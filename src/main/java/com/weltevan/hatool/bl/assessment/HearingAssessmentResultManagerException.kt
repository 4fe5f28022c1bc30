/*
 * Exception carrying only a message, thrown when a results-bundle action fails.
 */
package com.weltevan.hatool.bl.assessment

class HearingAssessmentResultManagerException(message: String) : Exception(message)
