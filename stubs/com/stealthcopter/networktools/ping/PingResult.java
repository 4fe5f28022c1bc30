// Stand-in for AndroidNetworkTools' com.stealthcopter.networktools.ping.PingResult: the outcome
// of one reachability check of an address.
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

public class PingResult {
  private final InetAddress ia;
  private final boolean reachable;
  private final String error;
  private final float timeTaken;

  public PingResult(InetAddress ia, boolean reachable, String error, float timeTaken) {
    this.ia = ia;
    this.reachable = reachable;
    this.error = error;
    this.timeTaken = timeTaken;
  }

  public boolean isReachable() {
    return reachable;
  }

  public boolean hasError() {
    return error != null;
  }

  public String getError() {
    return error;
  }

  public float getTimeTaken() {
    return timeTaken;
  }

  public InetAddress getAddress() {
    return ia;
  }

  @Override
  public String toString() {
    return "PingResult{ia=" + ia + ", isReachable=" + reachable + ", error='" + error
        + "', timeTaken=" + timeTaken + "}";
  }
}
