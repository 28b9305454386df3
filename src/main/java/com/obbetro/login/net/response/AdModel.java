package com.obbetro.login.net.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The login page's advert, built from the store's "adv1" object: app-open entries, each with an
 * image and the monitor URLs to call once it shows. Missing keys give empty values.
 */
public class AdModel {
    private final Adv1 adv1;

    public AdModel(JSONObject adv1Json) {
        adv1 = adv1Json == null ? null : new Adv1(adv1Json);
    }

    public Adv1 getAdv1() {
        return adv1;
    }

    public static class Adv1 {
        private final List<AppOpen> appOpenList = new ArrayList<>();

        Adv1(JSONObject json) {
            JSONArray array = json.optJSONArray("appOpen");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) appOpenList.add(new AppOpen(item));
            }
        }

        public List<AppOpen> getAppOpenList() {
            return appOpenList;
        }
    }

    public static class AppOpen {
        private final String image;
        private final List<ShowMonitor> showMonitorList = new ArrayList<>();

        AppOpen(JSONObject json) {
            image = json.optString("image");
            JSONArray array = json.optJSONArray("showMonitor");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) showMonitorList.add(new ShowMonitor(item));
            }
        }

        public String getImage() {
            return image;
        }

        public List<ShowMonitor> getShowMonitorList() {
            return showMonitorList;
        }
    }

    public static class ShowMonitor {
        private final String url;
        private final long exposureTime;

        ShowMonitor(JSONObject json) {
            url = json.optString("url");
            exposureTime = json.optLong("exposureTime");
        }

        public String getUrl() {
            return url;
        }

        /**
         * Milliseconds the ad must show before the monitor URL is called; 0 for at once.
         */
        public long getExposureTime() {
            return exposureTime;
        }
    }
}
