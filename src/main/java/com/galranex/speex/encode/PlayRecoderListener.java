/*
 * Declares three callbacks: start, stop, and an error carrying an int code.
 */
package com.galranex.speex.encode;

public interface PlayRecoderListener {
    void onStop();
    void onStart();
    void onError(int what);
}
