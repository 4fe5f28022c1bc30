// Stand-in for OkSse's com.here.oksse.OkSse: opens server-sent-event streams over the real OkHttp
// 3 client (text/event-stream parsed line by line: event, data, id, retry and comments).
package com.here.oksse;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;

public class OkSse {
  private final OkHttpClient client;

  public OkSse() {
    this(new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build());
  }

  public OkSse(OkHttpClient client) {
    this.client = client.newBuilder()
        .protocols(Collections.singletonList(Protocol.HTTP_1_1))
        .build();
  }

  public OkHttpClient getClient() {
    return client;
  }

  public ServerSentEvent newServerSentEvent(Request request, ServerSentEvent.Listener listener) {
    RealServerSentEvent sse = new RealServerSentEvent(request, listener);
    sse.connect(client);
    return sse;
  }
}
