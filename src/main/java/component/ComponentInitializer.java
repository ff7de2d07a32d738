package component;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/** Joins the video module's screens to the app's router (ARouter is initialised here, once, when the app starts). */
public class ComponentInitializer {
    public static void init(Application application) {
        ARouter.init(application);
    }
}
