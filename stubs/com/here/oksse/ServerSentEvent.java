// Stand-in for OkSse's com.here.oksse.ServerSentEvent: one server-sent-event stream (opened by
// OkSse) and the listener that is told what arrives on it.
package com.here.oksse;

import java.util.concurrent.TimeUnit;
import okhttp3.Request;
import okhttp3.Response;

public interface ServerSentEvent {

  /** The request the stream was (last) opened with. */
  Request request();

  /** Read timeout for the following connections (0 = none). */
  void setTimeout(long timeout, TimeUnit unit);

  /** Stops the stream; no callback follows. */
  void close();

  interface Listener {
    /** The server answered and the stream is open. */
    void onOpen(ServerSentEvent sse, Response response);

    /** One event: its id (the last id seen), its type ("message" if none) and its data. */
    void onMessage(ServerSentEvent sse, String id, String event, String message);

    void onComment(ServerSentEvent sse, String comment);

    /** The server asks for another retry delay; return true to accept it. */
    boolean onRetryTime(ServerSentEvent sse, long milliseconds);

    /**
     * The connection failed (throwable set, e.g. an I/O error or an HTTP error status) or the
     * server ended the stream (throwable null). Return true to reconnect after the retry delay.
     */
    boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response);

    /** The server ended the stream (onRetryError follows, to decide on a reconnect). */
    void onClosed(ServerSentEvent sse);

    /** Before a reconnect: the request to use, or null to reuse the original one. */
    Request onPreRetry(ServerSentEvent sse, Request originalRequest);
  }
}
