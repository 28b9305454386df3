// Stand-in for JLog's LogSegment (com.jiongbull:jlog, not served): how log files are split in time.
package com.jiongbull.jlog.constant;

public enum LogSegment {
    ONE_HOUR
}
