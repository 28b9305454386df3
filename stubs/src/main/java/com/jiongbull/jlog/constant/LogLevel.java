// Stand-in for JLog's LogLevel (com.jiongbull:jlog, not served): the levels the app names.
package com.jiongbull.jlog.constant;

public enum LogLevel {
    WARN, ERROR, WTF
}
