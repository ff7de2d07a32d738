package org.webrtc;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for WebRTC's DataChannel (org.webrtc): opens with the connection; keeps what it carried to the device. */
public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    /** Stand-in only: the text messages the device received, in order. */
    public final List<String> delivered = new CopyOnWriteArrayList<>();
    private volatile State state = State.CONNECTING;
    private Observer observer;

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public State state() {
        return state;
    }

    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        // Every buffer is decoded as UTF-8 text and kept, binary ones included; WebRTC sends the
        // raw bytes to the remote peer.
        delivered.add(StandardCharsets.UTF_8.decode(buffer.data.duplicate()).toString());
        return true;
    }

    public void dispose() {
        setState(State.CLOSED);
    }

    void setState(State state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (observer != null) {
            observer.onStateChange();
        }
    }
}
