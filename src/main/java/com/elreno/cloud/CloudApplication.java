/*
 * Keeps process-wide state. onCreate publishes the instance for getInstance, registers a tracker
 * that adds each activity when it is created and removes it when it is destroyed, and runs
 * AppInit. The identity values (token with its save time, mobile, group id, module status as JSON,
 * registration id and IMEI) go through PreferenceUtils under fixed keys, so each getter reflects
 * the last write. getInstance returns null until onCreate has run, and the upload manager is only
 * built on first request.
 */
package com.elreno.cloud;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elreno.cloud.model.ShowStatus;
import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.core.RichAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import json.GsonHolder;
import upload.UploadManager;
import util.PreferenceUtils;

/**
 * The application. Keeps the signed-in identity (token, mobile, group id) and the module status
 * in the app's preferences, tracks the open activities, and holds the upload manager.
 */
public class CloudApplication extends Application {
    /**
     * These are the preference keys; renaming one leaves values already saved under the old key
     * unread.
     */
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_TIME = "TOKEN_TIME";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_GID = "gId";
    private static final String KEY_SHOW_STATUS = "showStatus";
    private static final String KEY_REGISTRATION_ID = "registrationId";
    private static final String KEY_IMEI = "imei";

    /** The system property naming the edition a run is (e.g. "enterprise"); the standard edition when unset. */
    public static final String EDITION_PROPERTY = "cloud.edition";

    // Edition switches of this build.
    private static final boolean REVIEW_MODE = false;
    /**
     * These switches are fixed in the build, and isPremium and isPrivacyMode simply return them.
     */
    private static final boolean PREMIUM = false;
    private static final boolean PRIVACY_MODE = false;

    private static CloudApplication instance;

    /**
     * Open activities in creation order, maintained by ActivityTracker on the main thread. The
     * last entry is the most recently created activity still alive.
     */
    private final List<Activity> activities = new ArrayList<>();
    private UploadManager uploadManager;

    public static CloudApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate, so code started by AppInit or by the tracker can already use
        // getInstance.
        instance = this;
        // Registered before any activity exists, so the list sees every activity from the first
        // one on.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        new com.elreno.video.AppInit().onInit(this);
    }

    /**
     * Work that waits until the user has accepted the privacy terms.
     */
    public void init() {
        // Skips the work when a registration id is already stored; fetchRegistrationId repeats the
        // same check.
        if (getRegistrationId().isEmpty()) {
            fetchRegistrationId();
        }
    }

    public String getToken() {
        return PreferenceUtils.getInstance().getString(KEY_TOKEN);
    }

    public void setToken(String token) {
        PreferenceUtils.getInstance().putString(KEY_TOKEN, token);
        // Also records when the token was saved, in wall-clock milliseconds.
        PreferenceUtils.getInstance().putLong(KEY_TOKEN_TIME, System.currentTimeMillis());
    }

    public void saveRefreshToken(String token) {
        // A refresh token is stored exactly like a normal token, replacing it and its save time.
        setToken(token);
    }

    public void setMobile(String mobile) {
        PreferenceUtils.getInstance().putString(KEY_MOBILE, mobile);
    }

    public void setGId(int gId) {
        PreferenceUtils.getInstance().putInt(KEY_GID, gId);
    }

    public void setShowStatus(ShowStatus showStatus) {
        // Serialized with the shared Gson instance; getConfig parses it back with the same
        // instance.
        PreferenceUtils.getInstance().putString(KEY_SHOW_STATUS, GsonHolder.getInstance().getGson().toJson(showStatus));
    }

    /**
     * The stored module status; all modules hidden until the server has sent one.
     */
    public ShowStatus getConfig() {
        String json = PreferenceUtils.getInstance().getString(KEY_SHOW_STATUS);
        // An empty stored string skips parsing. Gson can still return null, for example for the
        // JSON text null, and the next line covers that case too.
        ShowStatus showStatus = json.isEmpty() ? null : GsonHolder.getInstance().getGson().fromJson(json, ShowStatus.class);
        // A default-constructed ShowStatus stands in whenever no status could be read.
        return showStatus == null ? new ShowStatus() : showStatus;
    }

    public String getRegistrationId() {
        return PreferenceUtils.getInstance().getString(KEY_REGISTRATION_ID);
    }

    /**
     * The id this install is known by for pushes: made once, then kept.
     */
    public void fetchRegistrationId() {
        if (getRegistrationId().isEmpty()) {
            // A random UUID with its four dashes removed, so 36 characters become 32 hex
            // characters. It is written only when none is stored yet.
            PreferenceUtils.getInstance().putString(KEY_REGISTRATION_ID, UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public void saveImei(String imei) {
        PreferenceUtils.getInstance().putString(KEY_IMEI, imei);
    }

    public boolean isReviewMode() {
        return REVIEW_MODE;
    }

    public boolean isEnterprise() {
        // True only when the property equals "enterprise" exactly; an unset property or any other
        // value gives the standard edition.
        return "enterprise".equals(System.getProperty(EDITION_PROPERTY));
    }

    public boolean isPremium() {
        return PREMIUM;
    }

    public boolean isPrivacyMode() {
        return PRIVACY_MODE;
    }

    public boolean isLoggedIn() {
        // Any non-empty stored token counts as signed in; the saved TOKEN_TIME is not consulted
        // here.
        return !getToken().isEmpty();
    }

    public boolean isAuthInitialized() {
        return RichAuth.getInstance().isInitialized();
    }

    /**
     * Starts the carrier one-click sign-in SDK and reports the outcome to the callback.
     */
    public void initAuth(AuthInitCallback callback) {
        // The SDK's failure text is not passed on, so callers only learn whether the init
        // succeeded or failed.
        RichAuth.getInstance().init(this, new InitCallback() {
            @Override
            public void onInitSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onInitFailure(String fail) {
                callback.onFailure();
            }
        });
    }

    /**
     * synchronized, so two threads asking at once still share a single UploadManager.
     */
    public synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new UploadManager(this);
        }
        return uploadManager;
    }

    /**
     * The sign-in page is up: the pages behind it are closed.
     */
    public void onLoginPageShown() {
        // Leaves only the newest activity open, which is meant to be the sign-in page.
        clearActivities();
    }

    /**
     * Finishes every open activity but the top one.
     */
    public void clearActivities() {
        // Works on a copy, so removals made by the tracker while activities finish cannot disturb
        // the loop.
        List<Activity> open = new ArrayList<>(activities);
        // Stops one short of the end. With activities A, B and C open, only A and B are finished;
        // with one or none open, nothing is finished.
        for (int i = 0; i < open.size() - 1; i++) {
            open.get(i).finish();
        }
    }

    /**
     * Finishes every open activity.
     */
    public void exit() {
        // Iterates over a copy, for the same reason as in clearActivities.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public interface AuthInitCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Only creation and destruction change the list; the other callbacks are left empty.
     */
    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // An activity that is not in the list is simply ignored by remove.
            activities.remove(activity);
        }
    }
}
