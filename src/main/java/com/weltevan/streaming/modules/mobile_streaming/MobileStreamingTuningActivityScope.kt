/*
 * Dagger scope for bindings kept once per tuning activity subcomponent.
 */
package com.weltevan.streaming.modules.mobile_streaming

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class MobileStreamingTuningActivityScope
