// Stands in for Uber RIBs (com.uber.rib.core.Bundle): the saved state handed to didBecomeActive,
// wrapping android.os.Bundle.
package com.uber.rib.core;

public class Bundle {

  /**
   * Only held: nothing reads or writes values through it, unlike the RIBs Bundle.
   */
  private final android.os.Bundle androidBundle;

  public Bundle(android.os.Bundle androidBundle) {
    this.androidBundle = androidBundle;
  }
}
