package host;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.model.ShowStatus;
import com.elreno.cloud.model.UserModel;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;

import store.UserStore;
import util.PreferenceUtils;

/**
 * STAND-IN helper, not product code: the host's part of a run, shared by the start launcher and the tests.
 * Call {@link #start()} from a {@code @BeforeClass}: Robolectric runs it in the sandbox before it creates the
 * Application, whose onCreate calls ARouter.init, and before any app class reads the base url.
 */
public final class AppHost {
    /** The system property config.AppConfig reads the API base url from. */
    public static final String BASE_URL_PROPERTY = "cloud.api.base";
    private static CloudServer server;

    private AppHost() { }

    /** Starts the server stand-in once, points the app at it and registers ARouter's routes. */
    public static synchronized CloudServer start() throws Exception {
        if (server == null) {
            server = new CloudServer().start();
            registerRoutes();
        }
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /** A new server with the seed state only (new port; the app's locator follows the base url). */
    public static synchronized CloudServer fresh() throws Exception {
        if (server != null) server.stop();
        server = null;
        return start();
    }

    public static synchronized CloudServer server() {
        if (server == null) throw new IllegalStateException("AppHost.start() first");
        return server;
    }

    /**
     * ARouter finds its generated route classes by scanning dex files, which the JVM has not got: register
     * them as ARouter's build plugin would (the app's ARouter$$Root$$app and arouter-api's own ones).
     */
    public static void registerRoutes() throws Exception {
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        String pkg = "com/alibaba/android/arouter/routes";
        Enumeration<URL> dirs = AppHost.class.getClassLoader().getResources(pkg);
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            if (!"file".equals(url.getProtocol())) continue;
            String[] names = new File(url.toURI()).list();
            if (names == null) continue;
            for (String f : names) {
                if (f.startsWith("ARouter$$Root$$") || f.startsWith("ARouter$$Providers$$")
                        || f.startsWith("ARouter$$Interceptors$$")) {
                    register.invoke(null, pkg.replace('/', '.') + "." + f.replace(".class", ""));
                }
            }
        }
    }

    /**
     * Leaves the app as a sign-in by that account leaves it: token, mobile, group id, user and module status
     * stored through the app's own setters, and the agreement marked as shown (the "is_showed" preference).
     * Call it after the Application exists (in the test method).
     */
    public static void signIn(String phone) {
        CloudServer s = server();
        String token = s.issueToken(phone);
        Gson gson = new Gson();
        UserModel user = gson.fromJson(gson.toJson(s.userModel(token)), UserModel.class);
        ShowStatus status = gson.fromJson(gson.toJson(s.showStatus()), ShowStatus.class);
        CloudApplication app = CloudApplication.getInstance();
        app.setToken(token);
        app.setMobile(phone);
        app.setGId(user.getGId());
        UserStore.getInstance().setUser(user);
        app.setShowStatus(status);
        PreferenceUtils.getInstance().putBoolean("is_showed", true);
    }
}
