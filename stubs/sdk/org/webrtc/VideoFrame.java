package org.webrtc;

/** Stand-in for WebRTC's VideoFrame (org.webrtc): a decoded frame; the stand-in engine carries no pixels. */
public class VideoFrame {
    public interface Buffer {
    }

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
    }
}
