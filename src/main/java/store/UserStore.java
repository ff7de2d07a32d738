/*
 * Persists the signed-in user as one JSON string under a single preference key. setUser writes it,
 * and getUser parses it back with the shared Gson. An empty string stands for no user.
 */
package store;

import androidx.annotation.Nullable;

import com.elreno.cloud.model.UserModel;

import json.GsonHolder;
import util.PreferenceUtils;

/**
 * The signed-in user, kept in the app's preferences as JSON.
 */
public class UserStore {
    private static final String KEY_USER = "user";
    private static final UserStore INSTANCE = new UserStore();

    private UserStore() {
    }

    public static UserStore getInstance() {
        return INSTANCE;
    }

    @Nullable
    public UserModel getUser() {
        String json = PreferenceUtils.getInstance().getString(KEY_USER);
        // Each call parses afresh into a new UserModel, so edits to a returned object are not kept
        // until passed to setUser.
        if (json.isEmpty()) {
            return null;
        }
        return GsonHolder.getInstance().getGson().fromJson(json, UserModel.class);
    }

    public void setUser(UserModel user) {
        PreferenceUtils.getInstance().putString(KEY_USER, user == null ? "" : GsonHolder.getInstance().getGson().toJson(user));
    }
}
