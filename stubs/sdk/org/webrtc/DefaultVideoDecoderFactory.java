package org.webrtc;

/** Stand-in for WebRTC's DefaultVideoDecoderFactory (org.webrtc). */
public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
