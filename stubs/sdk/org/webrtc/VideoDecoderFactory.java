package org.webrtc;

/** Stand-in for WebRTC's VideoDecoderFactory (org.webrtc). */
public interface VideoDecoderFactory {
}
