// Stands in for Uber RIBs (com.uber.rib.core.screenstack.ViewProvider): one screen on a screen
// stack, told when its view appears, is covered or is removed.
package com.uber.rib.core.screenstack;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewProvider {

  public abstract View buildView(ViewGroup parentView);

  /** @return true if the back press was consumed. */
  public boolean onBackPress() {
    return false;
  }

  public void onViewAppeared() {}

  public void onViewHidden() {}

  public void onViewRemoved() {}
}
