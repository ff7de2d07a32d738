package cloud;

import android.content.Context;

import org.json.JSONObject;

import java.util.Iterator;

/** Stand-in for the yd cloud-phone SDK: applies a device from a pay code (1000 applied, -1 refused); a new session on the same code ends the old one (196613). */
public class DeviceManager {
    private static DeviceManager instance;
    private Context app;
    private DeviceControl deviceControl;

    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new DeviceManager();
            instance.app = context.getApplicationContext();
        }
        return instance;
    }

    public void applyDevice(String payCode, ApiCallback<DeviceControl> callback) {
        if (!hasContent(payCode)) {
            callback.onApiResult(null, -1);
            return;
        }
        if (deviceControl != null && !deviceControl.isReleased() && deviceControl.payCode.equals(payCode)) {
            deviceControl.exit(196613);
        }
        deviceControl = new DeviceControl(payCode);
        callback.onApiResult(deviceControl, 1000);
    }

    public DeviceControl getDeviceControl() {
        return deviceControl;
    }

    private static boolean hasContent(String payCode) {
        try {
            JSONObject json = new JSONObject(payCode);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                Object value = json.opt(keys.next());
                if (value != null && value != JSONObject.NULL && !String.valueOf(value).isEmpty()) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
