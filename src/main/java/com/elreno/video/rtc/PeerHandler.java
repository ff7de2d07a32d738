/*
 * Carries the signalling of one call over an OkHttp websocket. start parses the join parameters,
 * reports whether this side is the initiator, then opens the socket with the account token.
 * Outgoing SDP and candidates go out as JSON, and incoming messages are parsed and routed to the
 * RoomListener. release sends bye and closes the socket, after which sends are skipped. One shared
 * client serves every handler.
 */
package com.elreno.video.rtc;

import com.elreno.cloud.CloudApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.util.concurrent.TimeUnit;

import config.AppConfig;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import signaling.JoinResult;
import signaling.RoomClient;
import signaling.RoomListener;

/**
 * Signalling over a websocket at {serverUrl}/signal?room_id=..., resolved against the API base. Messages are JSON:
 * {"type":"offer"|"answer","sdp"}, {"type":"candidate","label","id","candidate"}, {"type":"remove-candidates",
 * "candidates":[...]}, {"type":"bye"}.
 */
public class PeerHandler extends WebSocketListener {
    /**
     * Shared across handlers; OkHttp sends a ping every 15 seconds and fails the socket if the
     * pong does not arrive.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().pingInterval(15, TimeUnit.SECONDS).build();
    private final RoomListener events;
    private WebSocket socket;

    public PeerHandler(RoomListener events) {
        this.events = events;
    }

    /** rtcParamsJson is the join answer of the API (is_initiator, room_id). */
    public void start(RoomClient room, String rtcParamsJson) {
        JsonObject params = JsonParser.parseString(rtcParamsJson).getAsJsonObject();
        JoinResult result = new JoinResult();
        // Only the exact string "true" counts, so "True", "1" or a missing key mean not initiator.
        result.isInitiator = params.has("is_initiator") && "true".equals(params.get("is_initiator").getAsString());
        HttpUrl url = HttpUrl.get(AppConfig.getBaseUrl()).resolve(room.serverUrl).newBuilder()
                .addPathSegment("signal").addQueryParameter("room_id", room.roomId).build();
        String token = CloudApplication.getInstance().getToken();
        // The listener hears the join result before the socket exists; send skips any message
        // while socket is null.
        events.onJoinResult(result);
        // A null token becomes an empty header value.
        socket = CLIENT.newWebSocket(new Request.Builder().url(url).header("token", token == null ? "" : token).build(), this);
    }

    public void sendOffer(SessionDescription sdp) {
        sendSdp(sdp);
    }

    public void sendAnswer(SessionDescription sdp) {
        sendSdp(sdp);
    }

    public void sendIceCandidate(IceCandidate candidate, boolean isQishuoDevice) {
        // Sends {"type":"candidate","label":m-line index,"id":mid,"candidate":sdp}.
        send(toJson(candidate));
    }

    public void removeIceCandidates(IceCandidate[] candidates) {
        // Each array element is a full candidate object, including its own "candidate" type field.
        JsonObject msg = message("remove-candidates");
        JsonArray array = new JsonArray();
        for (IceCandidate candidate : candidates) {
            array.add(toJson(candidate));
        }
        msg.add("candidates", array);
        send(msg);
    }

    /**
     * Sends bye before closing with normal closure code 1000; a second call does nothing because
     * socket is null.
     */
    public void release() {
        if (socket != null) {
            send(message("bye"));
            socket.close(1000, "bye");
            socket = null;
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // Expects a JSON object with a string type; unrecognised types are ignored.
        JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
        String type = msg.get("type").getAsString();
        if ("offer".equals(type) || "answer".equals(type)) {
            // Both offer and answer go to onAnswerReceived; the type string selects the
            // description type through its canonical form.
            events.onAnswerReceived(new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), msg.get("sdp").getAsString()));
        } else if ("candidate".equals(type)) {
            events.onIceCandidateReceived(toCandidate(msg));
        } else if ("remove-candidates".equals(type)) {
            JsonArray array = msg.getAsJsonArray("candidates");
            IceCandidate[] candidates = new IceCandidate[array.size()];
            for (int i = 0; i < candidates.length; i++) {
                candidates[i] = toCandidate(array.get(i).getAsJsonObject());
            }
            events.onRemoteIceRemoved(candidates);
        } else if ("bye".equals(type)) {
            events.onRoomLeft();
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // Failures of a socket that is no longer current, including any after release, are
        // ignored.
        if (webSocket == socket) {
            events.onError("signalling failed: " + t.getMessage());
        }
    }

    private void sendSdp(SessionDescription sdp) {
        // The canonical form is the lowercase type, such as "offer" or "answer", which matches
        // what onMessage accepts.
        JsonObject msg = message(sdp.type.canonicalForm());
        msg.addProperty("sdp", sdp.description);
        send(msg);
    }

    private void send(JsonElement msg) {
        if (socket != null) {
            socket.send(msg.toString());
        }
    }

    private static JsonObject message(String type) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        return msg;
    }

    private static JsonObject toJson(IceCandidate candidate) {
        JsonObject msg = message("candidate");
        msg.addProperty("label", candidate.sdpMLineIndex);
        msg.addProperty("id", candidate.sdpMid);
        msg.addProperty("candidate", candidate.sdp);
        return msg;
    }

    private static IceCandidate toCandidate(JsonObject msg) {
        // Reads back the same keys that toJson writes: id is the mid and label is the m-line
        // index.
        return new IceCandidate(msg.get("id").getAsString(), msg.get("label").getAsInt(), msg.get("candidate").getAsString());
    }
}
