package org.webrtc;

/** Stand-in for WebRTC's CapturerObserver (org.webrtc). */
public interface CapturerObserver {
}
