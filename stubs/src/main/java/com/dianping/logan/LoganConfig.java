// Stand-in for Logan's LoganConfig (com.dianping:logan, not served): where Logan keeps its cache and files.
package com.dianping.logan;

/**
 * Keeps only the two paths; the key and IV that Logan encrypts its files with are ignored here.
 */
public class LoganConfig {
    String cachePath;
    String path;

    public static class Builder {
        private final LoganConfig config = new LoganConfig();

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] key) {
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
