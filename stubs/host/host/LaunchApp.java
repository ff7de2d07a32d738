package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN launcher, not product code: "starts the program". Starts the server stand-in, points the app at it,
 * registers ARouter's routes, launches the manifest's LAUNCHER activity under Robolectric, follows each activity
 * the app starts, writes a PNG of every screen (with its dialogs) to target/screens/NN-Name.png and prints the
 * chain of screens. Not part of the suite (surefire excludes it). Run:
 * <pre>
 *   mvn -q test -Dtest=LaunchApp                          # a first run: nothing stored
 *   mvn -q test -Dtest=LaunchApp -Dcloud.start=signed-in  # the seed account already signed in
 * </pre>
 * A screen that waits on the user gets the tap a new user makes there (cloud.taps, default "agree,btn_start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LaunchApp {
    private static final int MAX_SCREENS = 8;
    /** Clock time a screen gets to settle or to move on (splash countdowns, network answers). */
    private static final Duration SETTLE = Duration.ofSeconds(8), STEP = Duration.ofMillis(100);

    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String mode = System.getProperty("cloud.start", "first");
        if ("signed-in".equals(mode)) {
            AppHost.signIn(CloudServer.SEED_PHONE);
        } else if (!"first".equals(mode)) {
            throw new IllegalArgumentException("cloud.start is \"first\" or \"signed-in\", not \"" + mode + "\"");
        }
        System.out.println("Start: " + mode + ", server " + AppHost.server().baseUrl());

        File dir = new File(System.getProperty("shot.dir", "target/screens"));
        dir.mkdirs();
        File[] old = dir.listFiles((d, name) -> name.matches("\\d\\d-.*\\.png"));
        if (old != null) for (File f : old) f.delete();

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new AssertionError("no LAUNCHER activity in the manifest");
        List<String> chain = new ArrayList<>();
        ActivityController<? extends Activity> previous = null;
        try {
            while (intent != null && chain.size() < MAX_SCREENS) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                if (previous != null) previous.pause();
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
                if (previous != null) {
                    previous.stop();
                    if (previous.get().isFinishing()) previous.destroy();
                }
                Activity activity = controller.get();
                intent = settle(app);
                View tap = intent == null ? tapTarget(activity) : null;
                String name = String.format("%02d-%s", chain.size() + 1, cls.getSimpleName());
                File png = new File(dir, name + ".png");
                shoot(activity, png);
                chain.add(name);
                System.out.println("Screen " + name + " -> " + png.getAbsolutePath());
                if (tap != null) {
                    System.out.println("Tap " + activity.getResources().getResourceEntryName(tap.getId()));
                    tap.performClick();
                    intent = settle(app);
                }
                previous = controller;
            }
        } finally {
            System.out.println("Screens: " + String.join(" -> ", chain));
            System.out.println("Server calls: " + AppHost.server().requests());
        }
    }

    /** Runs the main looper (clock and tasks) until the app starts one of its activities, or SETTLE passes. */
    private static Intent settle(Application app) throws InterruptedException {
        for (Duration t = Duration.ZERO; t.compareTo(SETTLE) < 0; t = t.plus(STEP)) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            Thread.sleep(40);                                  // real time for the network threads
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    return next;
                }
                System.out.println("Started outside the app (not followed): " + next);
            }
        }
        return null;
    }

    /**
     * A screen that waits on the user: the first of the views named by cloud.taps (default: the agreement's
     * "agree", the intro's "btn_start", as a new user taps them on a first run) shown in the activity's windows.
     */
    private static View tapTarget(Activity activity) throws Exception {
        for (String name : System.getProperty("cloud.taps", "agree,btn_start").split(",")) {
            int id = activity.getResources().getIdentifier(name.trim(), "id", activity.getPackageName());
            for (View root : id == 0 ? new ArrayList<View>() : windowRoots()) {
                boolean own = root == activity.getWindow().getDecorView() || ownerOf(root.getContext()) == activity;
                View v = own ? root.findViewById(id) : null;
                if (v != null && v.isShown()) return v;
            }
        }
        return null;
    }

    /** Draws the activity's window, then the dialogs and popups on top of it, into a PNG. */
    private static void shoot(Activity activity, File out) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        for (View root : windowRoots()) {
            if (root == decor || root.getVisibility() != View.VISIBLE || root.getWidth() == 0
                    || ownerOf(root.getContext()) != activity) continue;
            ViewGroup.LayoutParams p = root.getLayoutParams();
            Rect at = new Rect();
            if (p instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) p;
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
                }
                int gravity = lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity;
                Gravity.apply(gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }

    /** The root views of every window, in the order they were added (WindowManagerGlobal.mViews). */
    @SuppressWarnings("unchecked")
    private static List<View> windowRoots() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    private static Activity ownerOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
