// Stand-in for the Facebook SDK's com.facebook.FacebookException: the error a sign-in or graph
// call of the plain Facebook stand-in reports.
package com.facebook;

/**
 * Unlike the SDK, there is no format-and-arguments constructor.
 */
public class FacebookException extends RuntimeException {
  public FacebookException() {
    super();
  }

  public FacebookException(String message) {
    super(message);
  }

  public FacebookException(String message, Throwable cause) {
    super(message, cause);
  }

  public FacebookException(Throwable cause) {
    super(cause);
  }
}
