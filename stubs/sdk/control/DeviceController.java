package control;

import android.content.Context;

import cloud.DeviceControl;

/** Stand-in for the yd cloud-phone SDK: forwards sensor keys to the bound device. */
public class DeviceController {
    private DeviceControl deviceControl;

    public DeviceController(Context context) {
    }

    public void bind(DeviceControl deviceControl) {
        this.deviceControl = deviceControl;
    }

    public void sendKey(int key, int state) {
        if (deviceControl != null) {
            deviceControl.sendKey(key, state);
        }
    }
}
