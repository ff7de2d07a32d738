/*
 * Lacks WebRTC's changeCaptureFormat method.
 */
package org.webrtc;

/** Stand-in for WebRTC's VideoCapturer (org.webrtc). */
public interface VideoCapturer {
    void initialize(SurfaceTextureHelper helper, android.content.Context context, CapturerObserver observer);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();

    boolean isScreencast();
}
