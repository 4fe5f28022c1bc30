// Stand-in for AndroidNetworkTools' com.stealthcopter.networktools.ping.PingStats: the summary of
// a series of reachability checks.
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

public class PingStats {
  private final InetAddress ia;
  private final long noPings;
  private final long packetsLost;
  private final float averageTimeTaken;
  private final float minTimeTaken;
  private final float maxTimeTaken;

  public PingStats(InetAddress ia, long noPings, long packetsLost, float totalTimeTaken,
      float minTimeTaken, float maxTimeTaken) {
    this.ia = ia;
    this.noPings = noPings;
    this.packetsLost = packetsLost;
    long answered = noPings - packetsLost;
    this.averageTimeTaken = answered > 0 ? totalTimeTaken / answered : 0f;
    this.minTimeTaken = minTimeTaken;
    this.maxTimeTaken = maxTimeTaken;
  }

  public InetAddress getAddress() {
    return ia;
  }

  public long getNoPings() {
    return noPings;
  }

  public long getPacketsLost() {
    return packetsLost;
  }

  public float getAverageTimeTaken() {
    return averageTimeTaken;
  }

  public float getMinTimeTaken() {
    return minTimeTaken;
  }

  public float getMaxTimeTaken() {
    return maxTimeTaken;
  }

  public boolean isLossy() {
    return packetsLost > 0;
  }

  @Override
  public String toString() {
    return "PingStats{ia=" + ia + ", noPings=" + noPings + ", packetsLost=" + packetsLost
        + ", averageTimeTaken=" + averageTimeTaken + ", minTimeTaken=" + minTimeTaken
        + ", maxTimeTaken=" + maxTimeTaken + "}";
  }
}
