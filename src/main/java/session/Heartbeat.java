package session;

import android.content.Context;
import android.os.Handler;

import util.LogUtil;

/**
 * Each second on the main thread: reports the call's receive rate (from StatsReporter), and asks for a rejoin when a
 * stream that was flowing has received nothing for STALL_SECONDS.
 */
public class Heartbeat implements Runnable {
    private static final int STALL_SECONDS = 5;
    private final String deviceId;
    private final Handler handler;
    private final ConnectionListener listener;
    private long lastBytes;
    private int idleSeconds;
    private boolean flowing, running;

    public Heartbeat(String deviceId, Context context, ConnectionListener listener) {
        this.deviceId = deviceId;
        this.handler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        flowing = false;
        idleSeconds = 0;
        lastBytes = StatsReporter.Companion.get().getBytesReceived();
        handler.postDelayed(this, 1000);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        long bytes = StatsReporter.Companion.get().getBytesReceived();
        // a new connection counts from zero again
        long received = bytes >= lastBytes ? bytes - lastBytes : bytes;
        lastBytes = bytes;
        listener.onSpeedChanged(received);
        if (received > 0) {
            flowing = true;
            idleSeconds = 0;
        } else if (flowing && ++idleSeconds >= STALL_SECONDS) {
            flowing = false;
            idleSeconds = 0;
            LogUtil.log("Heartbeat", "stream of device " + deviceId + " stalled");
            listener.onDisconnectRetry();
        }
        if (running) {
            handler.postDelayed(this, 1000);
        }
    }
}
