package component;

import android.app.Application;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elreno.video.TozhouActivity;

/** Joins the video module's screens to the app's router (ARouter is initialised here, once, when the app starts). */
public class ComponentInitializer {
    public static void init(Application application) {
        ARouter.init(application);
        // TozhouActivity is Kotlin, which the route processor does not read: add its route as its group would
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/video/tozhou", RouteMeta.build(RouteType.ACTIVITY,
                TozhouActivity.class, "/video/tozhou", "video", null, -1, Integer.MIN_VALUE)));
    }
}
