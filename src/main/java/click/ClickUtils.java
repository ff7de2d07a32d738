package click;

import android.os.SystemClock;

/**
 * Guards against double taps: a click within MIN_INTERVAL_MS of the last accepted one is fast.
 */
public class ClickUtils {
    /**
     * Clicks closer together than this count as one.
     */
    private static final long MIN_INTERVAL_MS = 500;

    private static long lastClickTime = 0;

    /**
     * Returns true when the previous accepted click was less than MIN_INTERVAL_MS ago. Only an
     * accepted click (false returned) moves the reference time.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
