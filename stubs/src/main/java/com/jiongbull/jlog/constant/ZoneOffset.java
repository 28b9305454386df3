// Stand-in for JLog's ZoneOffset (com.jiongbull:jlog, not served): the time zone of log times.
package com.jiongbull.jlog.constant;

public enum ZoneOffset {
    P0800
}
