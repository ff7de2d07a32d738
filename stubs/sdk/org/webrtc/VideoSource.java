package org.webrtc;

/** Stand-in for WebRTC's VideoSource (org.webrtc). */
public class VideoSource {
    public CapturerObserver getCapturerObserver() {
        return new CapturerObserver() {
        };
    }

    public void dispose() {
    }
}
