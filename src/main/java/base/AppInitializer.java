package base;

import android.app.Application;

/** A module's start-up work, run once when the application starts. */
public interface AppInitializer {
    void onInit(Application application);
}
