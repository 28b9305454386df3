package com.mitario.libplayer;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.PretreatmentService;

import java.util.ArrayList;
import java.util.List;

/**
 * Test plumbing: ARouter asks this service before every navigation, found or not; it notes the path and bundle and lets
 * the navigation go on. Registered by the ARouter$$*$$libplayertest classes.
 */
public class RouteRecorder implements PretreatmentService {
    public static final List<String> PATHS = new ArrayList<>();
    public static final List<Bundle> BUNDLES = new ArrayList<>();

    @Override
    public boolean onPretreatment(Context context, Postcard postcard) {
        PATHS.add(postcard.getPath());
        BUNDLES.add(postcard.getExtras().getBundle("bundle"));
        return true;
    }

    @Override
    public void init(Context context) {
    }

    public static String last() {
        return PATHS.isEmpty() ? null : PATHS.get(PATHS.size() - 1);
    }

    public static Bundle lastBundle() {
        return BUNDLES.isEmpty() ? null : BUNDLES.get(BUNDLES.size() - 1);
    }
}
