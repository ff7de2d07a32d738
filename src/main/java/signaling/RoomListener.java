package signaling;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/** Signalling events of a room. onAnswerReceived carries every remote description (offer or answer). */
public interface RoomListener {
    void onJoinResult(JoinResult result);

    void onAnswerReceived(SessionDescription sdp);

    void onIceCandidateReceived(IceCandidate candidate);

    void onRemoteIceRemoved(IceCandidate[] candidates);

    void onRoomLeft();

    void onError(String msg);
}
