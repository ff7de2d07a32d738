package socket;

import binary.BinaryData;

import okhttp3.WebSocket;

/**
 * An open websocket, as handed to WebSocketObserver.onOpen. Sending or closing after the socket
 * has closed does nothing.
 */
public class SocketConnection {
    private final WebSocket webSocket;

    public SocketConnection(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    /**
     * Queues one binary frame. Returns false when the socket is closing or closed.
     */
    public boolean send(BinaryData data) {
        return webSocket.send(data.toByteString());
    }

    /**
     * Starts a clean close with the given code (1000 normal, 1001 going away).
     */
    public void close(int code, String reason) {
        webSocket.close(code, reason);
    }
}
