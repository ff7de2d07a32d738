/*
 * Wraps one WebRTC peer connection for a call and reports everything that happens on it to a
 * single Listener. Call createPeerConnectionFactory first, then createPeerConnection, which opens
 * the "control" data channel and, with a capturer, starts local video. Offer or answer creation
 * follows, along with the remote description and candidates relayed from signalling. SDP this side
 * creates is set locally and handed to the listener. Each remote video track is attached to the
 * sinks given at creation, and text on the data channel either toggles touch controls or goes to
 * the log. dispose tears everything down, dependents before the factory.
 */
package com.elreno.video.rtc;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import signaling.JoinResult;

/** Owns the WebRTC peer connection of a call: local camera, remote video to the sinks, the control data channel, stats. */
public class PeerClient implements PeerConnection.Observer, SdpObserver, DataChannel.Observer {
    private final Context appContext;
    private final EglBase eglBase;
    private final Options options;
    private final Listener listener;
    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    /**
     * Holds the sinks from createPeerConnection; onAddTrack attaches each remote video track to
     * all of them.
     */
    private List<VideoSink> remoteSinks = new ArrayList<>();
    private VideoCapturer videoCapturer;
    private VideoSource videoSource;
    private SurfaceTextureHelper textureHelper;
    /**
     * True once capture has started; while it is set, startVideoSource does nothing.
     */
    private boolean capturing;
    private Timer statsTimer;
    /**
     * Null before createPeerConnection and after dispose; onStateChange reports "released" in that
     * case.
     */
    public DataChannel dataChannel;

    public PeerClient(Context appContext, EglBase eglBase, Options options, Listener listener) {
        this.appContext = appContext;
        this.eglBase = eglBase;
        this.options = options;
        this.listener = listener;
    }

    public void createPeerConnectionFactory(PeerConnectionFactory.Options factoryOptions) {
        // The native library must be initialised before the builder can create a factory.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(appContext).createInitializationOptions());
        // Codec factories share the EGL context so hardware codecs can work with textures; the two
        // true flags enable the Intel VP8 encoder and H.264 High Profile.
        factory = PeerConnectionFactory.builder()
                .setOptions(factoryOptions)
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true))
                .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()))
                .createPeerConnectionFactory();
    }

    public void createPeerConnection(VideoSink localRender, List<VideoSink> remoteSinks, VideoCapturer capturer, JoinResult joinResult) {
        // Set before the connection exists, so the first reported track already finds its sinks.
        this.remoteSinks = remoteSinks;
        // Throws a NullPointerException unless createPeerConnectionFactory ran first, since
        // factory is null until then; the configuration lists no ICE servers, and this object
        // observes the connection.
        peerConnection = factory.createPeerConnection(new PeerConnection.RTCConfiguration(new ArrayList<>()), this);
        CaptureConfig cc = options.captureConfig;
        // Every data channel setting is copied from options.captureConfig.
        DataChannel.Init init = new DataChannel.Init();
        init.ordered = cc.ordered;
        init.maxRetransmitTimeMs = cc.maxRetransmitTimeMs;
        init.maxRetransmits = cc.maxRetransmits;
        init.protocol = cc.protocol;
        init.negotiated = cc.negotiated;
        init.id = cc.id;
        // Created before any offer, so the channel is part of the negotiated session.
        dataChannel = peerConnection.createDataChannel("control", init);
        dataChannel.registerObserver(this);
        videoCapturer = capturer;
        if (capturer != null) {
            // The source is told whether the capturer records the screen rather than a camera.
            videoSource = factory.createVideoSource(capturer.isScreencast());
            textureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
            // Frames are delivered on the "CaptureThread" texture helper into the source's
            // observer.
            capturer.initialize(textureHelper, appContext, videoSource.getCapturerObserver());
            // Capture starts before the track exists, using the size and fps from options.
            startVideoSource();
            VideoTrack localTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
            if (localRender != null) {
                // With a null localRender, the local track is sent but not shown.
                localTrack.addSink(localRender);
            }
            peerConnection.addTrack(localTrack);
        }
    }

    public void createOffer() {
        peerConnection.createOffer(this, new MediaConstraints());
    }

    public void createAnswer() {
        peerConnection.createAnswer(this, new MediaConstraints());
    }

    public void setRemoteDescription(SessionDescription sdp) {
        peerConnection.setRemoteDescription(this, sdp);
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        peerConnection.addIceCandidate(candidate);
    }

    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
        peerConnection.removeIceCandidates(candidates);
    }

    /** kbps; caps what this side sends. */
    public void setVideoMaxBitrate(int maxBitrateKbps) {
        // Converts kbps to bps, so 2500 becomes 2500000; min and start are left null, so only the
        // cap changes.
        peerConnection.setBitrate(null, null, maxBitrateKbps * 1000);
    }

    /**
     * Always cancels the current timer first, so repeated calls never leave two timers running.
     * When enabling, periodMs must be positive, because Timer.schedule rejects zero or negative
     * periods.
     */
    public synchronized void enableStatsEvents(boolean enable, int periodMs) {
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        if (enable) {
            // A daemon timer does not keep the process alive; the first report is requested
            // immediately.
            statsTimer = new Timer("rtc-stats", true);
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Reads the field once, so dispose nulling it between the check and the call
                    // cannot cause a null dereference.
                    PeerConnection pc = peerConnection;
                    if (pc != null) {
                        pc.getStats(listener::onStatsReport);
                    }
                }
            }, 0, periodMs);
        }
    }

    public void startVideoSource() {
        if (videoCapturer != null && !capturing) {
            // An fps of 0 or less falls back to 30; for example, options of 1280x720 at 0 fps
            // capture at 1280x720, 30 fps.
            videoCapturer.startCapture(options.videoWidth, options.videoHeight, options.videoFps > 0 ? options.videoFps : 30);
            capturing = true;
        }
    }

    public void dispose() {
        // Stats stop first, so the timer no longer queries a connection that is being torn down.
        enableStatsEvents(false, 0);
        // The channel is released before the connection that carries it.
        if (dataChannel != null) {
            dataChannel.dispose();
            dataChannel = null;
        }
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        if (videoCapturer != null) {
            // stopCapture may wait for the capture thread; if interrupted, the flag is restored
            // and disposal continues.
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        if (textureHelper != null) {
            textureHelper.dispose();
            textureHelper = null;
        }
        // The factory goes last, after every object it created.
        if (factory != null) {
            factory.dispose();
            factory = null;
        }
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        // Created SDP is applied locally and passed to signalling through the listener; a failed
        // set arrives at onSetFailure.
        peerConnection.setLocalDescription(this, sdp);
        listener.onSdpReceived(sdp);
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onCreateFailure(String error) {
        listener.onError("createSDP: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        listener.onError("setSDP: " + error);
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        listener.onIceCandidate(candidate);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        listener.onIceCandidatesRemoved(candidates);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        listener.onLog("ICE " + state);
        // Only CONNECTED, DISCONNECTED and FAILED reach the listener directly; every state is
        // logged.
        if (state == PeerConnection.IceConnectionState.CONNECTED) {
            listener.onIceConnected();
        } else if (state == PeerConnection.IceConnectionState.DISCONNECTED) {
            listener.onIceDisconnected();
        } else if (state == PeerConnection.IceConnectionState.FAILED) {
            listener.onError("ICE connection failed");
        }
    }

    @Override
    public void onConnectionChange(PeerConnection.PeerConnectionState state) {
        if (state == PeerConnection.PeerConnectionState.CONNECTED) {
            listener.onConnected();
        } else if (state == PeerConnection.PeerConnectionState.DISCONNECTED) {
            listener.onPeerDisconnected();
        }
    }

    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        MediaStreamTrack track = receiver.track();
        // Only video tracks are attached and reported; audio or other tracks are ignored.
        if (track instanceof VideoTrack) {
            for (VideoSink sink : remoteSinks) {
                ((VideoTrack) track).addSink(sink);
            }
            listener.onRemoteVideoStateChanged(true);
            listener.onRenderStart();
        }
    }

    /** The device writes JSON text: {"type":"controls","visible":bool} switches touch control; anything else is logged. */
    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        // Decodes the whole buffer as UTF-8 text.
        String text = StandardCharsets.UTF_8.decode(buffer.data).toString();
        try {
            JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
            // Non-JSON text, a missing type or a missing visible field throws, is caught here, and
            // the text falls through to the log; for example, "hello" is only logged.
            if ("controls".equals(msg.get("type").getAsString())) {
                listener.setControlsVisible(msg.get("visible").getAsBoolean());
                return;
            }
        } catch (RuntimeException ignored) {
            // not a control message
        }
        listener.onLog(text);
    }

    @Override
    public void onStateChange() {
        // After dispose, the state is reported as "released".
        listener.onLog("data channel " + (dataChannel == null ? "released" : dataChannel.state()));
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState state) {
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
    }

    @Override
    public void onAddStream(MediaStream stream) {
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
    }

    @Override
    public void onDataChannel(DataChannel channel) {
    }

    @Override
    public void onRenegotiationNeeded() {
    }

    /**
     * Receives every outcome of the connection; WebRTC invokes these callbacks on its own internal
     * threads, not on the thread that set up the call.
     */
    public interface Listener {
        void onSdpReceived(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onConnected();

        void onPeerDisconnected();

        void onStatsReport(RTCStatsReport report);

        void onError(String msg);

        void onRenderStart();

        void onRemoteVideoStateChanged(boolean on);

        void setControlsVisible(boolean visible);

        void onLog(String msg);
    }

    /**
     * Immutable settings: videoWidth, videoHeight and videoFps drive startVideoSource, and
     * captureConfig drives the data channel.
     */
    public static class Options {
        public final boolean videoCallEnabled;
        public final int videoWidth, videoHeight, videoFps, videoMaxBitrate;
        public final CaptureConfig captureConfig;

        public Options(boolean videoCallEnabled, boolean loopback, boolean tracing, int videoWidth, int videoHeight,
                       int videoFps, int videoMaxBitrate, String videoCodec, boolean hwAccel, boolean flexfec,
                       int audioStartBitrate, String audioCodec, boolean noAudioProcessing, boolean aecDump,
                       boolean saveInputAudioToFile, boolean useOpenSLES, boolean disableBuiltInAEC,
                       boolean disableBuiltInAGC, boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF,
                       boolean enableRtcEventLog, CaptureConfig captureConfig) {
            this.videoCallEnabled = videoCallEnabled;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.captureConfig = captureConfig;
        }
    }

    /** Parameters of the control data channel. */
    public static class CaptureConfig {
        final boolean ordered, negotiated;
        final int maxRetransmitTimeMs, maxRetransmits, id;
        final String protocol;

        public CaptureConfig(boolean ordered, int maxRetransmitTimeMs, int maxRetransmits, String protocol, boolean negotiated, int id) {
            this.ordered = ordered;
            this.maxRetransmitTimeMs = maxRetransmitTimeMs;
            this.maxRetransmits = maxRetransmits;
            this.protocol = protocol;
            this.negotiated = negotiated;
            this.id = id;
        }
    }
}
