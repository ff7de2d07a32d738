package org.webrtc;

/** Stand-in for WebRTC's IceCandidate (org.webrtc). */
public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }

    @Override
    public boolean equals(Object o) {
        // Only sdp is compared; WebRTC also compares sdpMid and sdpMLineIndex.
        return o instanceof IceCandidate && sdp.equals(((IceCandidate) o).sdp);
    }

    @Override
    public int hashCode() {
        return sdp.hashCode();
    }
}
