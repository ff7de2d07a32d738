/*
 * Connects a device's two websockets and moves data both ways: binary frames arriving on the
 * screen socket go to the shared StreamPlayer, while touches, commands and the stream start
 * request are built as small JSON objects and sent as text. connect must run first, because every
 * send goes through a socket field that is null until then and again after release, and a send on
 * a null field is dropped. The screen socket's opening is what tells the callback to start
 * playback.
 */
package videocore;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.elreno.cloud.CloudApplication;
import com.elreno.video.player.StreamPlayer;

import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import util.LogUtil;

/** Screen frames come over the device's websocket to the player; touches and commands go out over its instruct websocket, as JSON. */
public class PlayerPresenterImpl implements PlayerPresenter {
    /**
     * A single OkHttp client is shared by every presenter, so all of them use its connection pool
     * and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final PlaybackCallback callback;
    private WebSocket screenSocket;
    private WebSocket instructSocket;

    public PlayerPresenterImpl(PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void connect(String wsUrl, String wsInstructUrl, String deviceSn) {
        // Closes any sockets left from an earlier connect, so calling connect twice leaves only
        // the new pair in the fields.
        release();
        screenSocket = client.newWebSocket(request(wsUrl), new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                screenSocket = webSocket;               // onOpen can run before newWebSocket has returned
                callback.startPlayback();
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                // Each binary message is one chunk of the screen stream, copied out of the
                // ByteString and offered to the player singleton; text messages on this socket are
                // not handled.
                StreamPlayer.getInstance().offer(bytes.toByteArray());
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, Response response) {
                LogUtil.log("PlayerPresenter", "screen " + deviceSn + ": " + t);
            }
        });
        instructSocket = client.newWebSocket(request(wsInstructUrl), new WebSocketListener() {
            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, Response response) {
                LogUtil.log("PlayerPresenter", "instruct " + deviceSn + ": " + t);
            }
        });
    }

    private Request request(String url) {
        // Both sockets carry the app's token in a "token" header, read when connect runs, so a
        // token changed later is only sent on the next connect.
        return new Request.Builder().url(url).header("token", CloudApplication.getInstance().getToken()).build();
    }

    @Override
    public void onTouch(int viewWidth, int viewHeight, MotionEvent event) {
        // For multi-touch events the action index picks the finger that went down or up; for a
        // second finger touching, index 1 gives that finger's id and position. The x and y values
        // are relative to the view and truncated to int, and the view size is sent with them.
        int index = event.getActionIndex();
        JsonObject touch = message("touch");
        touch.addProperty("action", event.getActionMasked());
        touch.addProperty("pointer", event.getPointerId(index));
        touch.addProperty("x", (int) event.getX(index));
        touch.addProperty("y", (int) event.getY(index));
        touch.addProperty("width", viewWidth);
        touch.addProperty("height", viewHeight);
        send(instructSocket, touch);
    }

    @Override
    public void sendCommand(int command) {
        JsonObject message = message("command");
        message.addProperty("code", command);
        send(instructSocket, message);
    }

    @Override
    public void startStream(String streamParam, String deviceSn) {
        JsonObject message = message("start");
        message.addProperty("sn", deviceSn);
        message.addProperty("size", streamParam);
        send(screenSocket, message);
    }

    /**
     * Every outgoing message is a JSON object whose "type" names its kind: "touch", "command" or
     * "start".
     */
    private static JsonObject message(String type) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        return message;
    }

    private static void send(WebSocket socket, JsonObject message) {
        // A null socket means connect has not run yet or release has; the message is then dropped
        // without error.
        if (socket != null) {
            socket.send(message.toString());
        }
    }

    @Override
    public void release() {
        if (screenSocket != null) {
            // 1000 is the websocket normal-closure code; nulling the fields makes later sends
            // no-ops and makes a second release do nothing.
            screenSocket.close(1000, "release");
            screenSocket = null;
        }
        if (instructSocket != null) {
            instructSocket.close(1000, "release");
            instructSocket = null;
        }
    }
}
