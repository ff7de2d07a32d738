package org.webrtc;

/** Stand-in for WebRTC's DefaultVideoEncoderFactory (org.webrtc). */
public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    /**
     * Ignores its arguments; no encoders exist.
     */
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
