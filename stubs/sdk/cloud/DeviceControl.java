package cloud;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yd.yunapp.gameboxlib.GamepadKey;
import com.yd.yunapp.gameboxlib.impl.model.GameQualityInfo;

import java.util.List;

/** Stand-in for the yd cloud-phone SDK: one applied device; shows its state in the container and echoes what it is sent. */
public class DeviceControl {
    public interface SensorListener {
        void onSensor(int key, int state);
    }

    public interface Listener {
        void onPlayInfo(String info);

        boolean onTimeout(int type, long time);

        void onStateChanged(int state);

        void onModeChanged(int mode);

        void onKeyChanged(int key, int state);

        void onStickChanged(int key, int state);

        void onScaleChanged(float scale);

        void onMessage(String message);
    }

    final String payCode;
    private ApiCallback<String> startCallback;
    private boolean released;
    private Listener listener;
    private SensorListener sensorListener;
    private TextView screen;
    private GameQualityInfo quality;
    private List<GameQualityInfo> qualityList;
    private String extras = "";
    private String lastKey = "";

    DeviceControl(String payCode) {
        this.payCode = payCode;
    }

    public void start(Activity activity, int containerId, ApiCallback<String> callback) {
        ViewGroup container = activity.findViewById(containerId);
        screen = new TextView(activity);
        screen.setGravity(Gravity.CENTER);
        screen.setTextColor(Color.WHITE);
        screen.setBackgroundColor(Color.DKGRAY);
        container.addView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        show();
        startCallback = callback;
        callback.onApiResult("started", 1001);
    }

    void exit(int code) {
        stop();
        if (startCallback != null) {
            startCallback.onApiResult("exited", code);
        }
    }

    public void stop() {
        released = true;
        if (screen != null && screen.getParent() != null) {
            ((ViewGroup) screen.getParent()).removeView(screen);
        }
    }

    public boolean isReleased() {
        return released;
    }

    public void setCallback(Listener listener) {
        this.listener = listener;
    }

    public void setSensorListener(SensorListener sensorListener) {
        this.sensorListener = sensorListener;
    }

    public void setQualityList(List<GameQualityInfo> qualityList) {
        this.qualityList = qualityList;
    }

    public void setQuality(GameQualityInfo info) {
        long asked = System.currentTimeMillis();
        quality = info;
        show();
        if (listener != null) {
            listener.onPlayInfo("{\"rtt\":" + (System.currentTimeMillis() - asked) + ",\"bitrate\":" + info.bitrate
                    + ",\"width\":" + info.width + ",\"height\":" + info.height + "}");
        }
    }

    public void sendExtras(byte[] data) {
        extras = new String(data);
        show();
    }

    public void sendGamepadKey(GamepadKey key) {
        lastKey = key.name();
        show();
    }

    public void sendKey(int key, int state) {
        lastKey = key + ":" + state;
        show();
    }

    public String getInfo() {
        return "payCode=" + payCode + " released=" + released
                + " quality=" + (quality == null ? "" : quality.bitrate + "/" + quality.width + "x" + quality.height)
                + " qualities=" + (qualityList == null ? 0 : qualityList.size())
                + " extras=" + extras + " key=" + lastKey;
    }

    private void show() {
        if (screen != null) {
            screen.setText(getInfo());
        }
    }
}
