// Stand-in for the Facebook SDK's com.facebook.GraphResponse: the answer of a graph request of the
// plain Facebook stand-in (a JSON object, or an error).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
  private final GraphRequest request;
  private final JSONObject jsonObject;
  private final FacebookException error;

  GraphResponse(GraphRequest request, JSONObject jsonObject, FacebookException error) {
    this.request = request;
    this.jsonObject = jsonObject;
    this.error = error;
  }

  public GraphRequest getRequest() {
    return request;
  }

  public JSONObject getJSONObject() {
    return jsonObject;
  }

  /**
   * Returns a FacebookException here, while the SDK's GraphResponse.getError returns a
   * FacebookRequestError.
   */
  public FacebookException getError() {
    return error;
  }

  @Override
  public String toString() {
    return "{Response: " + (error != null ? "error: " + error.getMessage() : jsonObject) + "}";
  }
}
