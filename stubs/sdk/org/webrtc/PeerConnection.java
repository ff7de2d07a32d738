package org.webrtc;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for WebRTC's PeerConnection (org.webrtc). It negotiates from the SDP it is given: the answer mirrors the
 * remote offer, one host candidate is gathered per local description, and once both descriptions and a remote
 * candidate are in, it reports CONNECTED, opens the data channel and plays the remote offer's video (b=AS bitrate,
 * a=framerate rate) to the remote track's sinks, counting the bytes in its stats. Removing every remote candidate
 * loses the path: it reports DISCONNECTED and the video stops.
 */
public class PeerConnection {
    public static class IceServer {
    }

    public static class RTCConfiguration {
        public RTCConfiguration(List<IceServer> iceServers) {
        }
    }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onConnectionChange(PeerConnectionState newState) {
        }

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    private final Observer observer;
    private final Timer timer = new Timer("webrtc-standin", true);
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription local, remote;
    private DataChannel channel;
    private VideoTrack remoteVideo;
    private TimerTask media;
    private boolean connected, sending;
    private volatile long bytes, frames;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        return channel = new DataChannel();
    }

    public RtpSender addTrack(MediaStreamTrack track) {
        sending = true;
        return new RtpSender();
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        // Calls back at once with a fixed SDP listing only H264; WebRTC builds the offer from its
        // tracks and reports asynchronously.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, "v=0\r\ns=-\r\nt=0 0\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:0\r\na=" + (sending ? "sendrecv" : "recvonly")
                + "\r\na=rtpmap:96 H264/90000\r\na=setup:actpass\r\n"
                + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\na=mid:1\r\na=setup:actpass\r\n"));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remote == null || remote.type != SessionDescription.Type.OFFER) {
            sdpObserver.onCreateFailure("CreateAnswer called without a remote offer");
            return;
        }
        // The answer is the offer text with setup and direction flipped; WebRTC builds it from its
        // own codecs and tracks.
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, remote.description
                .replace("a=setup:actpass", "a=setup:active").replace("a=sendonly", "a=recvonly")));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        local = sdp;
        // Never fails and never fires onSignalingChange or onIceGatheringChange; WebRTC validates
        // the SDP and moves the signaling state.
        sdpObserver.onSetSuccess();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                observer.onIceCandidate(new IceCandidate("0", 0,
                        "candidate:1 1 udp 2122260223 127.0.0.1 " + (49152 + (hashCode() & 0x3fff)) + " typ host"));
            }
        }, 20);
        checkConnected();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        remote = sdp;
        if (remoteVideo == null && sdp.description.contains("m=video")) {
            remoteVideo = new VideoTrack();
            observer.onAddTrack(new RtpReceiver(remoteVideo), new MediaStream[0]);
        }
        sdpObserver.onSetSuccess();
        checkConnected();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (remote == null) {
            return false;
        }
        synchronized (this) {
            remoteCandidates.add(candidate);
        }
        checkConnected();
        return true;
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        synchronized (this) {
            if (!remoteCandidates.removeAll(Arrays.asList(candidates)) || !remoteCandidates.isEmpty() || !connected) {
                return true;
            }
            connected = false;
            if (media != null) {
                media.cancel();
            }
        }
        observer.onIceConnectionChange(IceConnectionState.DISCONNECTED);
        observer.onConnectionChange(PeerConnectionState.DISCONNECTED);
        return true;
    }

    /**
     * Always true and applies nothing, unlike WebRTC.
     */
    public boolean setBitrate(Integer min, Integer current, Integer max) {
        return true;
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        Map<String, Object> members = new HashMap<>();
        members.put("kind", "video");
        members.put("bytesReceived", BigInteger.valueOf(bytes));
        members.put("framesDecoded", frames);
        Map<String, RTCStats> stats = new HashMap<>();
        long now = System.currentTimeMillis() * 1000;
        stats.put("IT01V", new RTCStats(now, "inbound-rtp", "IT01V", members));
        callback.onStatsDelivered(new RTCStatsReport(now, stats));
    }

    public void dispose() {
        timer.cancel();
        if (channel != null) {
            channel.dispose();
        }
    }

    private void checkConnected() {
        synchronized (this) {
            // Connects on the first remote candidate with no connectivity check or DTLS handshake,
            // both of which WebRTC needs.
            if (connected || local == null || remote == null || remoteCandidates.isEmpty()) {
                return;
            }
            connected = true;
        }
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
        if (channel != null) {
            channel.setState(DataChannel.State.OPEN);
        }
        if (remoteVideo == null) {
            return;
        }
        final int fps = Math.max(1, attribute("a=framerate:(\\d+)", 30));
        // Frames carry no pixels. With neither attribute present, 2000 kbps at 30 fps gives
        // 2000*125/30 = 8333 bytes per frame every 33 ms.
        final long bytesPerFrame = attribute("b=AS:(\\d+)", 2000) * 125L / fps;
        timer.scheduleAtFixedRate(media = new TimerTask() {
            @Override
            public void run() {
                frames++;
                bytes += bytesPerFrame;
                remoteVideo.deliver(new VideoFrame(null, 0, System.nanoTime()));
            }
        }, 0, 1000 / fps);
    }

    private int attribute(String regex, int fallback) {
        Matcher m = Pattern.compile(regex).matcher(remote.description);
        return m.find() ? Integer.parseInt(m.group(1)) : fallback;
    }
}
