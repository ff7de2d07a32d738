package org.webrtc;

/** Stand-in for WebRTC's SurfaceTextureHelper (org.webrtc). */
public class SurfaceTextureHelper {
    /**
     * Starts no thread, unlike WebRTC.
     */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {
    }
}
