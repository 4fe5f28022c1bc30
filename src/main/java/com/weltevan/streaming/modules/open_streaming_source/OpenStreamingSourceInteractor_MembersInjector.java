/*
 * Fills the injectable fields of an OpenStreamingSourceInteractor after it has been constructed.
 * The five providers are captured at creation. injectMembers resolves each one once, writes the
 * presenter through the base Interactor injector, and then writes the source, the two playback
 * flags and the listener through the static setters here. Those setters assign the fields directly
 * and can also be called on their own.
 */
package com.weltevan.streaming.modules.open_streaming_source;

import com.weltevan.streaming.bl.sources.model.StreamingSource;
import com.uber.rib.core.EmptyPresenter;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OpenStreamingSourceInteractor_MembersInjector implements MembersInjector<OpenStreamingSourceInteractor> {
    private final Provider<EmptyPresenter> presenterProvider;

    private final Provider<StreamingSource> sourceProvider;

    /**
     * These are boxed Boolean providers that injectMembers unboxes. A provider that returns null
     * makes injection throw NullPointerException midway, after the presenter and source are
     * already set.
     */
    private final Provider<Boolean> startPlaybackProvider;

    private final Provider<Boolean> animateAppearanceProvider;

    private final Provider<OpenStreamingSourceInteractor.Listener> listenerProvider;

    public OpenStreamingSourceInteractor_MembersInjector(
            Provider<EmptyPresenter> presenterProvider,
            Provider<StreamingSource> sourceProvider,
            Provider<Boolean> startPlaybackProvider,
            Provider<Boolean> animateAppearanceProvider,
            Provider<OpenStreamingSourceInteractor.Listener> listenerProvider) {
        this.presenterProvider = presenterProvider;
        this.sourceProvider = sourceProvider;
        this.startPlaybackProvider = startPlaybackProvider;
        this.animateAppearanceProvider = animateAppearanceProvider;
        this.listenerProvider = listenerProvider;
    }

    public static MembersInjector<OpenStreamingSourceInteractor> create(
            Provider<EmptyPresenter> presenterProvider,
            Provider<StreamingSource> sourceProvider,
            Provider<Boolean> startPlaybackProvider,
            Provider<Boolean> animateAppearanceProvider,
            Provider<OpenStreamingSourceInteractor.Listener> listenerProvider) {
        return new OpenStreamingSourceInteractor_MembersInjector(
                presenterProvider,
                sourceProvider,
                startPlaybackProvider,
                animateAppearanceProvider,
                listenerProvider);
    }

    @Override
    public void injectMembers(OpenStreamingSourceInteractor instance) {
        // The presenter belongs to the base Interactor, so it is set through that type's injector.
        // The remaining four fields are this class's own.
        Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
        injectSource(instance, sourceProvider.get());
        injectStartPlayback(instance, startPlaybackProvider.get().booleanValue());
        injectAnimateAppearance(instance, animateAppearanceProvider.get().booleanValue());
        injectListener(instance, listenerProvider.get());
    }

    public static void injectSource(
            OpenStreamingSourceInteractor instance, StreamingSource source) {
        // Plain assignment with no null check, so a null source from the provider is stored as it
        // is.
        instance.source = source;
    }

    public static void injectStartPlayback(
            OpenStreamingSourceInteractor instance, boolean startPlayback) {
        instance.startPlayback = startPlayback;
    }

    public static void injectAnimateAppearance(
            OpenStreamingSourceInteractor instance, boolean animateAppearance) {
        instance.animateAppearance = animateAppearance;
    }

    public static void injectListener(
            OpenStreamingSourceInteractor instance,
            OpenStreamingSourceInteractor.Listener listener) {
        // The listener is written last, so it is the only field still unset if an earlier provider
        // throws.
        instance.listener = listener;
    }
}
