package com.belbera.lib.log;

/**
 * A further sink for AppLog's messages, at the levels AppLog lets through.
 */
public interface LogAdapter {
    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void e(String tag, String message, Throwable t);

    void e(String tag, Throwable t);
}
