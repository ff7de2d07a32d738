/*
 * Wraps OkHttp websockets in RxJava Observables so callers subscribe rather than write listeners.
 * The socket is opened per subscription inside Observable.create, its listener callbacks become
 * Event values, and the cancellable set at the end ties disposal to closing the socket. One
 * OkHttpClient, held by the lazily made singleton, serves every connection.
 */
package websocket;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;

import binary.BinaryData;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import socket.SocketConnection;

/**
 * Opens websockets with OkHttp and reports each one as a stream of events: one OPEN, any number
 * of MESSAGE, then CLOSED and completion. A failed connection ends the stream with an error.
 * Disposing the subscription closes the socket.
 */
public class WebSocketClient {
    private static WebSocketClient instance;

    private final OkHttpClient client = new OkHttpClient.Builder().build();

    /**
     * Synchronized so two threads calling at the same moment cannot each build an instance.
     */
    public static synchronized WebSocketClient getInstance() {
        if (instance == null) {
            instance = new WebSocketClient();
        }
        return instance;
    }

    public Observable<Event> connect(String url) {
        // Nothing is opened until subscribe, and each subscriber gets its own socket: two
        // subscriptions to one returned Observable make two connections.
        return Observable.create(emitter -> {
            Request request = new Request.Builder().url(url).build();
            WebSocket webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                    emitter.onNext(new Event(Event.OPEN, new SocketConnection(webSocket), null));
                }

                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                    emitter.onNext(new Event(Event.MESSAGE, null, new BinaryData(bytes.toByteArray())));
                }

                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                    // Text frames are turned into UTF-8 bytes so subscribers see the same data
                    // type for both frame kinds.
                    emitter.onNext(new Event(Event.MESSAGE, null, new BinaryData(text.getBytes(StandardCharsets.UTF_8))));
                }

                @Override
                public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                    // Answers the peer's close with the same code and reason, finishing the close
                    // handshake so onClosed is reached and the stream completes.
                    webSocket.close(code, reason);
                }

                @Override
                public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                    emitter.onNext(new Event(Event.CLOSED, null, null));
                    emitter.onComplete();
                }

                @Override
                public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
                    // tryOnError is used because the emitter may already be disposed or finished;
                    // in that case nothing is delivered instead of the throwable going to RxJava's
                    // global error handler.
                    emitter.tryOnError(t);
                }
            });
            // Runs when the subscriber disposes, and RxJava also runs it once the stream has
            // completed or failed.
            emitter.setCancellable(() -> webSocket.close(1000, "disposed"));
        });
    }

    /**
     * One thing that happened on a socket. connection is set for OPEN, data for MESSAGE.
     */
    public static class Event {
        /**
         * Type codes matched by WebSocketObserver's switch; an OPEN event carries the connection
         * and a MESSAGE event the data.
         */
        public static final int OPEN = 1;
        public static final int MESSAGE = 2;
        public static final int CLOSED = 3;

        public final int type;
        public final SocketConnection connection;
        public final BinaryData data;

        public Event(int type, SocketConnection connection, BinaryData data) {
            this.type = type;
            this.connection = connection;
            this.data = data;
        }
    }
}
