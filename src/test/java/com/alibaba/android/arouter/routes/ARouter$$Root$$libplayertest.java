package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** Test plumbing: the group of the tests' RouteRecorder, as arouter-compiler would write it. */
public class ARouter$$Root$$libplayertest implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("libplayertest", ARouter$$Group$$libplayertest.class);
    }
}
