package org.webrtc;

import java.util.Map;

/** Stand-in for WebRTC's RTCStats (org.webrtc). */
public class RTCStats {
    private final String type;
    private final Map<String, Object> members;

    /**
     * Timestamp and id are dropped; WebRTC keeps both.
     */
    public RTCStats(long timestampUs, String type, String id, Map<String, Object> members) {
        this.type = type;
        this.members = members;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getMembers() {
        return members;
    }
}
