package org.webrtc;

/** Stand-in for WebRTC's RTCStatsCollectorCallback (org.webrtc). */
public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
