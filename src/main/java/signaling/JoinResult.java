package signaling;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.util.List;

/** What joining a room gives: this side's role, and a remote offer and candidates when the room already holds them. */
public class JoinResult {
    public boolean isInitiator;
    public SessionDescription offerSdp;
    public List<IceCandidate> iceCandidates;
}
