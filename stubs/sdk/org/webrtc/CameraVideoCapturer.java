package org.webrtc;

/** Stand-in for WebRTC's CameraVideoCapturer (org.webrtc). */
public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
    }
}
