// Stand-in for the Facebook SDK's com.facebook.GraphRequest (newMeRequest only): the "me" request
// of the plain Facebook stand-in answers from the stand-in's own account records (StandInGraph)
// for the token given, with the fields asked for in the "fields" parameter.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
  public interface GraphJSONObjectCallback {
    void onCompleted(JSONObject object, GraphResponse response);
  }

  private final AccessToken accessToken;
  private final String graphPath;
  private final GraphJSONObjectCallback callback;
  private Bundle parameters = new Bundle();

  private GraphRequest(AccessToken accessToken, String graphPath, GraphJSONObjectCallback callback) {
    this.accessToken = accessToken;
    this.graphPath = graphPath;
    this.callback = callback;
  }

  public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
    return new GraphRequest(accessToken, "me", callback);
  }

  public Bundle getParameters() {
    return parameters;
  }

  public void setParameters(Bundle parameters) {
    this.parameters = parameters == null ? new Bundle() : parameters;
  }

  public AccessToken getAccessToken() {
    return accessToken;
  }

  public String getGraphPath() {
    return graphPath;
  }

  /** Answers on the main thread, as the SDK does. */
  public void executeAsync() {
    // The request runs right here on the calling thread and only the callback is posted; the SDK
    // runs it in the background and returns a GraphRequestAsyncTask.
    final GraphResponse response = executeAndWait();
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onCompleted(response.getJSONObject(), response);
        }
      }
    });
  }

  public GraphResponse executeAndWait() {
    if (accessToken == null) {
      return new GraphResponse(this, null, new FacebookException("An active access token must be used"));
    }
    if (accessToken.isExpired()) {
      return new GraphResponse(this, null, new FacebookException("Error validating access token: session has expired"));
    }
    JSONObject me = StandInGraph.get(accessToken.getToken());
    if (me == null) {
      return new GraphResponse(this, null, new FacebookException("Invalid OAuth access token"));
    }
    try {
      return new GraphResponse(this, select(me, parameters.getString("fields")), null);
    } catch (JSONException e) {
      return new GraphResponse(this, null, new FacebookException(e.getMessage(), e));
    }
  }

  /** The id always, plus each requested field the account has (all fields when none are asked). */
  private static JSONObject select(JSONObject me, String fields) throws JSONException {
    // With no fields asked, this returns every field of the record; the Graph API then returns
    // only its default fields, such as id and name.
    if (fields == null || fields.trim().isEmpty()) {
      return new JSONObject(me.toString());
    }
    JSONObject out = new JSONObject();
    if (me.has("id")) {
      out.put("id", me.get("id"));
    }
    for (String field : fields.split(",")) {
      String name = field.trim();
      if (!name.isEmpty() && me.has(name)) {
        out.put(name, me.get(name));
      }
    }
    return out;
  }

  @Override
  public String toString() {
    StringBuilder keys = new StringBuilder();
    Iterator<String> it = parameters.keySet().iterator();
    while (it.hasNext()) {
      keys.append(it.next()).append(it.hasNext() ? "," : "");
    }
    return "{Request: graphPath: " + graphPath + ", parameters: " + keys + "}";
  }
}
