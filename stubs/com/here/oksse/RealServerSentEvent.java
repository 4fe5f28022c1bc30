// Part of the OkSse stand-in: the stream behind ServerSentEvent. It connects with OkHttp,
// parses the event stream on OkHttp's thread and reconnects when the listener asks for it.
package com.here.oksse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

final class RealServerSentEvent implements ServerSentEvent {
  private final Request originalRequest;
  private final Listener listener;
  private volatile Request request;
  private volatile Call call;
  private volatile boolean closed;
  private OkHttpClient client;
  private long retryTimeMillis = 3000;
  private long readTimeoutMillis = -1;
  private String lastEventId;

  // Event being assembled.
  private final StringBuilder data = new StringBuilder();
  private String eventType;

  RealServerSentEvent(Request request, Listener listener) {
    this.originalRequest = request;
    this.request = request;
    this.listener = listener;
  }

  @Override
  public Request request() {
    return request;
  }

  @Override
  public synchronized void setTimeout(long timeout, TimeUnit unit) {
    // Takes effect only at the next connect, whereas OkSse sets the timeout on the stream being
    // read.
    readTimeoutMillis = unit.toMillis(timeout);
  }

  @Override
  public void close() {
    closed = true;
    Call c = call;
    if (c != null) {
      c.cancel();
    }
  }

  synchronized void connect(OkHttpClient baseClient) {
    if (closed) {
      return;
    }
    client = readTimeoutMillis >= 0
        ? baseClient.newBuilder().readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS).build()
        : baseClient;
    Request.Builder builder = request.newBuilder()
        .header("Accept", "text/event-stream")
        .header("Cache-Control", "no-cache");
    if (lastEventId != null) {
      builder.header("Last-Event-ID", lastEventId);
    }
    call = client.newCall(builder.build());
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call c, IOException e) {
        failed(e, null);
      }

      @Override
      public void onResponse(Call c, Response response) {
        if (!response.isSuccessful()) {
          response.close();
          failed(new IOException("HTTP " + response.code() + " " + response.message()), response);
          return;
        }
        read(response);
      }
    });
  }

  private void read(Response response) {
    if (closed) {
      response.close();
      return;
    }
    listener.onOpen(this, response);
    ResponseBody body = response.body();
    try {
      BufferedSource source = body.source();
      String line;
      while (!closed && (line = source.readUtf8Line()) != null) {
        processLine(line);
      }
    } catch (IOException e) {
      body.close();
      failed(e, response);
      return;
    }
    body.close();
    if (closed) {
      return;
    }
    listener.onClosed(this);
    failed(null, response);
  }

  private void processLine(String line) {
    if (line.isEmpty()) {
      dispatch();
      return;
    }
    if (line.startsWith(":")) {
      listener.onComment(this, stripSpace(line.substring(1)));
      return;
    }
    int colon = line.indexOf(':');
    String field = colon < 0 ? line : line.substring(0, colon);
    String value = colon < 0 ? "" : stripSpace(line.substring(colon + 1));
    switch (field) {
      case "event":
        eventType = value;
        break;
      case "data":
        data.append(value).append('\n');
        break;
      case "id":
        if (value.indexOf('\0') < 0) {
          lastEventId = value;
        }
        break;
      case "retry":
        if (!value.isEmpty() && value.chars().allMatch(Character::isDigit)) {
          long ms = Long.parseLong(value);
          if (listener.onRetryTime(this, ms)) {
            retryTimeMillis = ms;
          }
        }
        break;
      default:
        break; // unknown fields are ignored
    }
  }

  private void dispatch() {
    if (data.length() == 0) {
      eventType = null;
      return;
    }
    String message = data.substring(0, data.length() - 1);
    String type = eventType == null || eventType.isEmpty() ? "message" : eventType;
    data.setLength(0);
    eventType = null;
    listener.onMessage(this, lastEventId, type, message);
  }

  private void failed(Throwable throwable, Response response) {
    if (closed) {
      return;
    }
    if (!listener.onRetryError(this, throwable, response) || closed) {
      return;
    }
    try {
      Thread.sleep(retryTimeMillis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return;
    }
    if (closed) {
      return;
    }
    Request next = listener.onPreRetry(this, originalRequest);
    request = next != null ? next : originalRequest;
    data.setLength(0);
    eventType = null;
    connect(client);
  }

  private static String stripSpace(String value) {
    return value.startsWith(" ") ? value.substring(1) : value;
  }
}
