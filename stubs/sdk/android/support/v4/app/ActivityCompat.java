package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in: arouter-api 1.5.2 was built against the old support library (Gradle's Jetifier would rewrite it). */
public final class ActivityCompat {
    private ActivityCompat() { }
    public static void startActivity(Context c, Intent i, Bundle options) { androidx.core.content.ContextCompat.startActivity(c, i, options); }
    public static void startActivityForResult(Activity a, Intent i, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(a, i, requestCode, options);
    }
}
