package org.webrtc;

/** Stand-in for WebRTC's MediaConstraints (org.webrtc). */
public class MediaConstraints {
}
