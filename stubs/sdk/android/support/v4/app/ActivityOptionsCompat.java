package android.support.v4.app;

import android.os.Bundle;

/** Stand-in for arouter-api 1.5.2 (see ActivityCompat). */
public class ActivityOptionsCompat {
    public Bundle toBundle() { return null; }
}
