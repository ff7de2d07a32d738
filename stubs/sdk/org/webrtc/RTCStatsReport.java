package org.webrtc;

import java.util.Map;

/** Stand-in for WebRTC's RTCStatsReport (org.webrtc). */
public class RTCStatsReport {
    private final Map<String, RTCStats> stats;

    /**
     * The timestamp is discarded, unlike WebRTC.
     */
    public RTCStatsReport(long timestampUs, Map<String, RTCStats> stats) {
        this.stats = stats;
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }
}
