/*
 * A Throwable whose message is passed in through the constructor.
 */
package com.weltevan.hatool.bl.assessment.measurements

class HearingTestHelperError(override val message: String) : Throwable()
