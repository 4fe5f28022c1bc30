/*
 * Hands tests an OpenStreamingSourceInteractor with its source, two flags and listener written
 * straight into its fields, skipping dependency injection. The presenter is not assigned here.
 */
package com.weltevan.streaming.modules.open_streaming_source;

import com.weltevan.streaming.bl.sources.model.StreamingSource;

public class TestOpenStreamingSourceInteractor {
    /**
     * Private so the class serves only as a holder for the static create method.
     */
    private TestOpenStreamingSourceInteractor() {

    }

    public static OpenStreamingSourceInteractor create(StreamingSource source,
                                                       boolean startPlayback,
                                                       boolean animateAppearance,
                                                       OpenStreamingSourceInteractor.Listener listener) {
        OpenStreamingSourceInteractor interactor = new OpenStreamingSourceInteractor();
        interactor.source = source;
        interactor.startPlayback = startPlayback;
        interactor.animateAppearance = animateAppearance;
        interactor.listener = listener;

        return interactor;
    }
}
