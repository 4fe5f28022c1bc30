/*
 * Callback that receives a nullable AdvancedRefinementError on completion.
 */
package com.weltevan.hatool.common

import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper

interface ErrorClosure {

    fun completion(error: AdvancedRefinementHelper.AdvancedRefinementError?)
}
