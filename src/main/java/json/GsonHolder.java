package json;

import com.google.gson.Gson;

/**
 * The one Gson of the app: the network layer and the screens parse with the same instance.
 */
public class GsonHolder {
    private static final GsonHolder INSTANCE = new GsonHolder();
    private final Gson gson = new Gson();

    private GsonHolder() {
    }

    public static GsonHolder getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
