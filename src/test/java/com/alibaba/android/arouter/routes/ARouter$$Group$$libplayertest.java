/*
 * Registers the route /libplayertest/routes in group libplayertest as a provider backed by
 * RouteRecorder. The Root class names this group, so ARouter loads it on first use.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.mitario.libplayer.RouteRecorder;

import java.util.Map;

/** Test plumbing: the tests' RouteRecorder, as arouter-compiler would write it. */
public class ARouter$$Group$$libplayertest implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/libplayertest/routes", RouteMeta.build(RouteType.PROVIDER, RouteRecorder.class, "/libplayertest/routes", "libplayertest", null, -1, -2147483648));
    }
}
