/*
 * Builds a TuningInteractor by assigning its injectable fields directly, so tests can supply their
 * own collaborators without constructing the dependency component.
 */
package com.weltevan.streaming.modules.tuning.tuning;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.profiles.ProfilesService;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;

/**
 * Holds only a static factory; the private constructor below stops instantiation.
 */
public class TestTuningInteractor {
				/**
				 * Each argument is stored as given with no null checks, unlike the component's
				 * injection path, so a test may leave collaborators it does not exercise as null.
				 */
				public static TuningInteractor create(
								TuningInteractor.TuningPresenter presenter,
								TuningInteractor.Listener listener,
								TuningMutableViewModel tuningMutableViewModel,
								ArtworksStream artworksStream,
								StreamingProcessingController processingController,
								ProfilesService profilesService,
								TuningInteractor.TrackingInterface trackingInterface,
								MutableRatingPromptActionsStream mutableRatingPromptActionsStream,
								StreamingPlayer streamingPlayer,
								TuningInteractor.HintStateProvider hintStateProvider
				) {
								TuningInteractor interactor = new TuningInteractor();
								interactor.presenter = presenter;
								interactor.listener = listener;
								interactor.viewModel = tuningMutableViewModel;
								interactor.artworksStream = artworksStream;
								interactor.processingController = processingController;
								interactor.profilesService = profilesService;
								interactor.trackingInterface = trackingInterface;
								// The mutable rating stream parameter lands in the field named
								// ratingPromptActionsStream, matching what the component injects
								// into that field.
								interactor.ratingPromptActionsStream = mutableRatingPromptActionsStream;
								interactor.streamingPlayer = streamingPlayer;
								interactor.hintStateProvider = hintStateProvider;
								return interactor;
				}

				private TestTuningInteractor() {
				}
}
