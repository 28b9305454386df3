package com.ju.lib.datacommunication.network.http;

/**
 * Settings of the HTTP layer that HiHttpClient reads.
 */
public class HttpConfig {

    /**
     * Asks HiHttpClient to hold back requests: always (Pause) or only while the device has just
     * started (PauseWhenStartup). maxResumeRequestDuration (ms) bounds how long requests are held.
     */
    public static class PauseNetworkRequestConfig {
        public enum Mode {Pause, PauseWhenStartup}

        public Mode mode;
        public long maxResumeRequestDuration;

        public PauseNetworkRequestConfig(Mode mode, long maxResumeRequestDuration) {
            this.mode = mode;
            this.maxResumeRequestDuration = maxResumeRequestDuration;
        }
    }
}
