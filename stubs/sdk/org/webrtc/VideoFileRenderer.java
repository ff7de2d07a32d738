package org.webrtc;

/** Stand-in for WebRTC's VideoFileRenderer (org.webrtc). */
public class VideoFileRenderer {
    public void release() {
    }
}
