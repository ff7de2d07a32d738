package org.webrtc;

/** Stand-in for WebRTC's EglBase (org.webrtc, native engine not loadable on the JVM): no GL context is made. */
public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        return () -> new Context() {
        };
    }

    Context getEglBaseContext();
}
