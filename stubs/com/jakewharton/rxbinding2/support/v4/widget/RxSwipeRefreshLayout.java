// Stand-in for RxBinding 2 support-v4's
// com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout, taking the androidx
// SwipeRefreshLayout (the served artifact takes the old support-library class). Built on the
// real rxbinding core's main-thread check and Notification.
package com.jakewharton.rxbinding2.support.v4.widget;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.jakewharton.rxbinding2.internal.Notification;
import com.jakewharton.rxbinding2.internal.Preconditions;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * Unlike RxBinding's RxSwipeRefreshLayout, this stub has no refreshing() consumer for setting the
 * refresh indicator; only refreshes() is offered.
 */
public final class RxSwipeRefreshLayout {
  private RxSwipeRefreshLayout() {
    throw new AssertionError("No instances.");
  }

  /**
   * Emits on each pull-to-refresh of {@code view}. Holds a reference to the view while subscribed;
   * dispose to release it. The view's single OnRefreshListener is taken over while subscribed.
   */
  public static Observable<Object> refreshes(SwipeRefreshLayout view) {
    Preconditions.checkNotNull(view, "view == null");
    return new RefreshObservable(view);
  }

  private static final class RefreshObservable extends Observable<Object> {
    private final SwipeRefreshLayout view;

    RefreshObservable(SwipeRefreshLayout view) {
      this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Object> observer) {
      if (!Preconditions.checkMainThread(observer)) {
        return;
      }
      Listener listener = new Listener(view, observer);
      observer.onSubscribe(listener);
      view.setOnRefreshListener(listener);
    }
  }

  private static final class Listener extends MainThreadDisposable
      implements SwipeRefreshLayout.OnRefreshListener {
    private final SwipeRefreshLayout view;
    private final Observer<? super Object> observer;

    Listener(SwipeRefreshLayout view, Observer<? super Object> observer) {
      this.view = view;
      this.observer = observer;
    }

    @Override
    public void onRefresh() {
      if (!isDisposed()) {
        observer.onNext(Notification.INSTANCE);
      }
    }

    @Override
    protected void onDispose() {
      view.setOnRefreshListener(null);
    }
  }
}
