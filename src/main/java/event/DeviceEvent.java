package event;

/**
 * Posted when the user releases (closes) the device with this id from its screen.
 */
public class DeviceEvent {
    private final String deviceId;

    public DeviceEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
