package org.webrtc;

/** Stand-in for WebRTC's MediaStream (org.webrtc). */
public class MediaStream {
}
