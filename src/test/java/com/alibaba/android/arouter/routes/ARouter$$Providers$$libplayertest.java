/*
 * Maps the PretreatmentService interface name to the same RouteRecorder route. ARouter then finds
 * RouteRecorder when it looks that service up by type and runs it before navigating.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.mitario.libplayer.RouteRecorder;

import java.util.Map;

/** Test plumbing: RouteRecorder is ARouter's PretreatmentService in the tests. */
public class ARouter$$Providers$$libplayertest implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.alibaba.android.arouter.facade.service.PretreatmentService", RouteMeta.build(RouteType.PROVIDER, RouteRecorder.class, "/libplayertest/routes", "libplayertest", null, -1, -2147483648));
    }
}
