package org.webrtc;

/** Stand-in for WebRTC's VideoSink (org.webrtc). */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
