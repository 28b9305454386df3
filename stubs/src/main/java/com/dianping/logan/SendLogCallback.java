// Stand-in for Logan's SendLogCallback (com.dianping:logan, not served): the outcome of an upload.
package com.dianping.logan;

public interface SendLogCallback {
    void onLogSendCompleted(int statusCode, byte[] data);
}
