package org.webrtc;

/** Stand-in for WebRTC's VideoEncoderFactory (org.webrtc). */
public interface VideoEncoderFactory {
}
