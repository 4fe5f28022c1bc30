// Stands in for Uber RIBs (com.uber.rib.core.ViewBuilder): a builder whose RIB has a view.
package com.uber.rib.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewBuilder<V extends View, R, D> extends Builder<R, D> {

  public ViewBuilder(D dependency) {
    super(dependency);
  }

  /** Inflates the view with the parent's context; the parent is not changed. */
  protected V createView(ViewGroup parentViewGroup) {
    return inflateView(LayoutInflater.from(parentViewGroup.getContext()), parentViewGroup);
  }

  protected abstract V inflateView(LayoutInflater inflater, ViewGroup parentViewGroup);
}
