package com.ju.component.rights.gamesdk.util;

import com.ju.component.rights.gamesdk.data.RightsRepository;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends SDK events (such as play time, event 400001) to the rights server, fire and forget.
 */
public class StatsReporter {
    private static final StatsReporter INSTANCE = new StatsReporter();

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    public void report(HashMap<String, String> params) {
        RightsRepository.getInstance().report(new JSONObject(params).toString());
    }
}
