// Stand-in for AndroidNetworkTools' com.stealthcopter.networktools.Ping: repeated reachability
// checks of one address on a background thread, with the JVM's InetAddress.isReachable (a
// loopback address always answers). Each check reports onResult, then onFinished with the stats;
// an address that cannot be resolved reports onError once instead.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Ping {
  public interface PingListener {
    void onResult(PingResult pingResult);

    void onFinished(PingStats pingStats);

    void onError(Exception e);
  }

  private final String addressString;
  private int timeOutMillis = 1000;
  private int delayBetweenScansMillis = 0;
  private int times = 1;
  private volatile boolean cancelled = false;

  private Ping(String address) {
    this.addressString = address;
  }

  public static Ping onAddress(String address) {
    return new Ping(address);
  }

  public Ping setTimeOutMillis(int timeOutMillis) {
    if (timeOutMillis < 0) throw new IllegalArgumentException("Times cannot be less than 0");
    this.timeOutMillis = timeOutMillis;
    return this;
  }

  public Ping setDelayMillis(int delayBetweenScansMillis) {
    if (delayBetweenScansMillis < 0) throw new IllegalArgumentException("Delay cannot be less than 0");
    this.delayBetweenScansMillis = delayBetweenScansMillis;
    return this;
  }

  /** How many checks; 0 means until cancel(). */
  public Ping setTimes(int noTimes) {
    if (noTimes < 0) throw new IllegalArgumentException("Times cannot be less than 0");
    this.times = noTimes;
    return this;
  }

  public void cancel() {
    cancelled = true;
  }

  public Ping doPing(final PingListener listener) {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        runPings(listener);
      }
    }, "Ping " + addressString);
    thread.setDaemon(true);
    thread.start();
    return this;
  }

  private void runPings(PingListener listener) {
    InetAddress address;
    try {
      address = InetAddress.getByName(addressString);
    } catch (UnknownHostException e) {
      listener.onError(e);
      return;
    }
    long sent = 0;
    long lost = 0;
    float total = 0f;
    float min = -1f;
    float max = -1f;
    int remaining = times;
    while (!cancelled && (times == 0 || remaining-- > 0)) {
      PingResult result = check(address);
      sent++;
      if (result.isReachable()) {
        total += result.getTimeTaken();
        min = min < 0 ? result.getTimeTaken() : Math.min(min, result.getTimeTaken());
        max = Math.max(max, result.getTimeTaken());
      } else {
        lost++;
      }
      listener.onResult(result);
      if (times == 0 || remaining > 0) {
        try {
          Thread.sleep(delayBetweenScansMillis);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          break;
        }
      }
    }
    listener.onFinished(new PingStats(address, sent, lost, total, Math.max(min, 0f), Math.max(max, 0f)));
  }

  private PingResult check(InetAddress address) {
    long start = System.nanoTime();
    boolean reachable;
    String error = null;
    try {
      // The library's Ping first runs the system ping command and falls back to isReachable only
      // when that fails; this stub never runs the command, so each check is one isReachable call,
      // or no network check at all for a loopback address.
      reachable = address.isLoopbackAddress() || address.isReachable(timeOutMillis);
      if (!reachable) {
        error = "Timed Out";
      }
    } catch (IOException e) {
      reachable = false;
      error = "IOException: " + e.getMessage();
    }
    return new PingResult(address, reachable, error, (System.nanoTime() - start) / 1e6f);
  }
}
