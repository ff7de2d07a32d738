package videocore;

import android.view.MotionEvent;

/** The remote phone's stream and control connection, as the stream screen drives it. */
public interface PlayerPresenter {
    void connect(String wsUrl, String wsInstructUrl, String deviceSn);

    void onTouch(int viewWidth, int viewHeight, MotionEvent event);

    void sendCommand(int command);

    void startStream(String streamParam, String deviceSn);

    void release();
}
