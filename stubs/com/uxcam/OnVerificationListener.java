// Stand-in for UXCam's com.uxcam.OnVerificationListener: told whether the session key was
// accepted.
package com.uxcam;

public interface OnVerificationListener {
  void onVerificationSuccess();

  void onVerificationFailed(String errorMessage);
}
