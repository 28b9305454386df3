// Stand-in for JLog (com.jiongbull:jlog, not served): takes the settings the app gives at start; json() logs
// indented JSON to logcat while debug is on. The app sends no level that JLog writes to file, so none is written.
package com.jiongbull.jlog;

import android.util.Log;

import com.jiongbull.jlog.constant.LogLevel;
import com.jiongbull.jlog.constant.LogSegment;
import com.jiongbull.jlog.constant.ZoneOffset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class JLog {
    private static final Settings settings = new Settings();

    private JLog() {
    }

    public static Settings init() {
        return settings;
    }

    /**
     * Logs the JSON text indented, when debug logging is on.
     */
    public static void json(String tag, String json) {
        if (!settings.debug) {
            return;
        }
        String text = json;
        try {
            String trimmed = json.trim();
            text = trimmed.startsWith("[") ? new JSONArray(trimmed).toString(4) : new JSONObject(trimmed).toString(4);
        } catch (JSONException | RuntimeException ignored) {
        }
        Log.d(tag, String.valueOf(text));
    }

    public static final class Settings {
        boolean debug;

        public Settings setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Settings writeToFile(boolean writeToFile) {
            return this;
        }

        public Settings setZoneOffset(ZoneOffset zoneOffset) {
            return this;
        }

        public Settings setTimeFormat(String timeFormat) {
            return this;
        }

        public Settings setLogDir(String logDir) {
            return this;
        }

        public Settings setLogSegment(LogSegment logSegment) {
            return this;
        }

        public Settings setLogLevelsForFile(List<LogLevel> levels) {
            return this;
        }

        public Settings setPackagedLevel(int packagedLevel) {
            return this;
        }
    }
}
