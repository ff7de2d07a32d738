package org.webrtc;

/** Stand-in for WebRTC's MediaStreamTrack (org.webrtc). */
public class MediaStreamTrack {
}
