/*
 * Builds a PlayerRootInteractor by hand, assigning each dependency field directly so tests can
 * supply their own player, controller, listener, source, stream and flags without an injector.
 */
package com.weltevan.streaming.modules.player.root;

import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.sources.model.StreamingPlayableSource;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;

public class TestPlayerRootInteractor {

    /**
     * Private so the class serves only as a holder for the static create method.
     */
    private TestPlayerRootInteractor() {}

    public static PlayerRootInteractor create(
            StreamingPlayer streamingPlayer,
            StreamingProcessingController processingController,
            PlayerRootInteractor.Listener listener,
            StreamingPlayableSource source,
            MutableRatingPromptActionsStream ratingPromptActionsStream,
            boolean startPlayback,
            boolean animateAppearance
    ) {

        // Unlike PlayerRootInteractor_MembersInjector, this path never sets a presenter, so the
        // interactor keeps whatever its no-argument constructor leaves there.
        PlayerRootInteractor interactor = new PlayerRootInteractor();

        interactor.streamingPlayer = streamingPlayer;
        interactor.processingController = processingController;
        interactor.listener = listener;
        interactor.source = source;
        interactor.ratingPromptActionsStream = ratingPromptActionsStream;
        interactor.startPlayback = startPlayback;
        interactor.animateAppearance = animateAppearance;


        return interactor;
    }
}
