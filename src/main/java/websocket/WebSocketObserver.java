package websocket;

import binary.BinaryData;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import socket.SocketConnection;

/**
 * Receives the events of WebSocketClient.connect as callbacks. onStart runs on subscribe; a
 * failure or the end of the stream both end in onClosed.
 */
public abstract class WebSocketObserver implements Observer<WebSocketClient.Event> {

    protected void onStart() {
    }

    protected void onOpen(SocketConnection connection) {
    }

    protected void onMessage(BinaryData data) {
    }

    protected void onClosed() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        onStart();
    }

    @Override
    public void onNext(WebSocketClient.Event event) {
        switch (event.type) {
            case WebSocketClient.Event.OPEN:
                onOpen(event.connection);
                break;
            case WebSocketClient.Event.MESSAGE:
                onMessage(event.data);
                break;
            case WebSocketClient.Event.CLOSED:
                onClosed();
                break;
        }
    }

    @Override
    public void onError(Throwable e) {
        onClosed();
    }

    @Override
    public void onComplete() {
    }
}
