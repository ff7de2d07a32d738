package session;

/** Called on the main thread by Heartbeat. */
public interface ConnectionListener {
    /** bytes per second received by the call over the last second. */
    void onSpeedChanged(float bytesPerSecond);

    /** The stream stopped: the session should be left and joined again. */
    void onDisconnectRetry();
}
