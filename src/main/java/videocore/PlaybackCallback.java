package videocore;

/** Told once the device's stream is connected, so the screen can start playing it. */
public interface PlaybackCallback {
    void startPlayback();
}
