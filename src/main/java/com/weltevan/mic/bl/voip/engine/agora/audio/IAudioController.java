/*
 * init registers a callback; init, start and stop each report an AudioStatus.
 */
package com.weltevan.mic.bl.voip.engine.agora.audio;

public interface IAudioController {
     AudioStatus init(IAudioCallback callback);

     AudioStatus start();

     AudioStatus stop();

     void destroy();
}
