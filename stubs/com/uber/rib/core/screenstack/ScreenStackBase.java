// Stands in for Uber RIBs (com.uber.rib.core.screenstack.ScreenStackBase): the screen stack
// contract the app's ScreenStack implements.
package com.uber.rib.core.screenstack;

public interface ScreenStackBase {
  void pushScreen(ViewProvider viewProvider);

  void pushScreen(ViewProvider viewProvider, boolean shouldAnimate);

  void popScreen();

  void popScreen(boolean shouldAnimate);

  void popBackTo(int index, boolean shouldAnimate);

  boolean handleBackPress();

  boolean handleBackPress(boolean shouldAnimate);

  int size();
}
