package sdk;

import android.content.Context;

/** Stand-in for the yd cloud-phone SDK: keeps the app key, secret and channel it is initialised with. */
public class SdkManager {
    private static SdkManager instance;
    private String appKey;
    private String appSecret;
    private String channel;
    private boolean debug;

    public static synchronized SdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void init(String appKey, String appSecret, String channel, boolean debug) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.channel = channel;
        this.debug = debug;
    }
}
