package com.weltevan.streaming.modules.mobile_streaming

import javax.inject.Scope

/**
 * Scope annotation for dependencies that the [MobileStreamingActivityComponent] will provide.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class MobileStreamingActivityScope
