package host;

import static host.CloudServer.obj;

import host.CloudServer.ApiError;
import host.CloudServer.Call;
import host.CloudServer.Device;
import host.DeviceApi.Conn;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN, not product code: the remote-phone part of the server stand-in. HTTP: pay/share codes (yd SDK), access
 * tokens (smart SDK), trace ids, RTC params (one session holds a device until api/disconnect), reports. Websockets (on
 * DeviceApi's socket server): ws/screen/SN answers a "start" with H.264 Annex-B frames until the socket closes;
 * ws/instruct/SN text (touches, commands) is recorded per sn; rtc-dev/signal and rtc/signal play the device's side of
 * the WebRTC signalling (offer on open, one candidate after the answer).
 */
public final class VideoApi {
    private final CloudServer s;
    /** Per sn: messages the device got (screen "start"s and instruct touches/commands), frames it sent. */
    public final Map<String, List<String>> received = new ConcurrentHashMap<>();
    public final Map<String, Integer> frames = new ConcurrentHashMap<>();
    /** Per device id: trace id of the RTC session holding it; pauses, call ends; "type|param" of api/report calls. */
    public final Map<Integer, String> sessions = new ConcurrentHashMap<>();
    public final Map<Integer, Integer> pauses = new ConcurrentHashMap<>(), callEnds = new ConcurrentHashMap<>();
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    /** Per device sn: reported clipboard texts, reported connection steps ("time_type/is_first"). */
    public final Map<String, List<String>> clips = new ConcurrentHashMap<>(), steps = new ConcurrentHashMap<>();
    /** Per room id: the device side of its signalling socket. Offer bandwidth (kbps) and frame rate. */
    public final Map<String, Conn> rooms = new ConcurrentHashMap<>();
    public int kbps = 2000, fps = 30;
    private int traces;

    public VideoApi(CloudServer s) {
        this.s = s;
        s.on("api/getPayCode", true, c -> obj("code", "pay-" + dev(c).id));
        s.on("api/getShareCode", true, c -> obj("successList", List.of(obj("code", "share-" + dev(c).id))));
        s.on("api/pauseDevice", true, c -> { pauses.merge(dev(c).id, 1, Integer::sum); return null; });
        s.on("api/report", true, c -> { reports.add(c.integer("type", 0) + "|" + c.opt("param", "")); return null; });
        s.on("api/reportDeviceInfo", true, c -> add(clips, c.str("device_sn"), c.opt("content", "")));
        s.on("api/getAccessToken", true, this::token);
        s.on("api/getShareToken", true, this::token);
        s.on("api/requestTraceId", true, c -> { synchronized (this) { return obj("traceId", "trace-" + ++traces); } });
        s.on("api/getRtcParams", true, c -> {
            Device d = dev(c);
            String trace = c.str("trace_id");
            String holder = sessions.putIfAbsent(d.id, trace);
            boolean held = holder != null && !holder.equals(trace);
            return obj("is_initiator", String.valueOf(held), "room_id", "room-" + d.id + "-" + (held ? holder : trace));
        });
        s.on("api/disconnect", true, c -> { sessions.remove(dev(c).id); return null; });
        s.on("api/reportStatisticalTimeData", true, c -> add(steps, c.str("device_sn"), c.str("time_type") + "/" + c.opt("is_first", "")));
        s.on("api/reportCallEnd", true, c -> { callEnds.merge(dev(c, "d_id").id, 1, Integer::sum); return null; });
        s.device.instructText = (conn, text, b) -> add(received, conn.path.substring("ws/instruct/".length()), text);
        s.device.onSocket("ws/screen/", this::screen);
        s.device.onSocket("rtc-dev/signal", this::signal);
        s.device.onSocket("rtc/signal", this::signal);
    }

    private Device dev(Call c) throws ApiError { return dev(c, "id"); }

    private Device dev(Call c, String param) throws ApiError {
        Device d;
        try { d = s.device(Integer.parseInt(c.str(param).trim())); } catch (NumberFormatException e) { throw new ApiError("设备编号错误"); }
        if (d == null || !d.owner.equals(c.account.phone)) throw new ApiError("设备不存在");
        return d;
    }

    private Object token(Call c) throws ApiError {
        Device d = dev(c);
        return obj("AccessKey", "ak-" + d.deviceSn, "AccessSecretKey", Integer.toHexString((d.deviceSn + c.token).hashCode()),
                "ExpireTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
    }

    private static Object add(Map<String, List<String>> m, String key, String value) {
        m.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>())).add(value);
        return null;
    }

    /** A "start" starts a stream of frames (SPS, PPS, IDR, then P slices), 20 a second, while the socket lives. */
    private void screen(Conn conn, String text, byte[] b) {
        if (text == null) return;
        String sn = conn.path.substring("ws/screen/".length());
        add(received, sn, text);
        Device d = null;
        for (Device x : s.devicesOf(conn.phone == null ? "" : conn.phone)) if (x.deviceSn.equals(sn)) d = x;
        if (d == null || !"start".equals(JsonParser.parseString(text).getAsJsonObject().get("type").getAsString())) return;
        Thread t = new Thread(() -> {
            try {
                for (int i = 0; ; i++) {
                    int nal = i == 0 ? 0x67 : i == 1 ? 0x68 : i == 2 ? 0x65 : 0x41;
                    byte[] f = (sn + "#" + i).getBytes();
                    byte[] frame = new byte[5 + f.length];
                    frame[3] = 1;
                    frame[4] = (byte) nal;
                    System.arraycopy(f, 0, frame, 5, f.length);
                    conn.send(frame);
                    frames.merge(sn, 1, Integer::sum);
                    Thread.sleep(50);
                }
            } catch (IOException | InterruptedException ignored) {
                // closed
            }
        }, "screen-" + sn);
        t.setDaemon(true);
        t.start();
    }

    /** The device's side: offer on open (room must have been handed out), a host candidate after the answer. */
    private void signal(Conn conn, String text, byte[] b) throws IOException {
        String room = conn.query == null ? "" : conn.query.replaceFirst("^.*room_id=([^&]*).*$", "$1");
        if (text == null && b == null) {
            if (!sessions.values().stream().anyMatch(t -> room.matches("room-\\d+-" + t))) { conn.close(); return; }
            rooms.put(room, conn);
            send(conn, obj("type", "offer", "sdp", "v=0\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\nb=AS:" + kbps + "\r\na=framerate:"
                    + fps + "\r\na=sendonly\r\na=setup:actpass\r\nm=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n"));
            return;
        }
        if (text == null) return;
        JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
        add(received, room, msg.get("type").getAsString());
        if ("answer".equals(msg.get("type").getAsString())) send(conn, candidate());
        if ("bye".equals(msg.get("type").getAsString())) rooms.remove(room, conn);
    }

    private static Map<String, Object> candidate() {
        return obj("type", "candidate", "label", 0, "id", "0", "candidate", "candidate:1 1 udp 1 127.0.0.1 40000 typ host");
    }

    private void send(Conn conn, Object msg) throws IOException {
        conn.send(new com.google.gson.Gson().toJson(msg));
    }

    /** As the device: cut the network path (remove the candidate) or leave the room. */
    public void cut(String room) throws IOException { send(rooms.get(room), obj("type", "remove-candidates", "candidates", List.of(candidate()))); }

    public void bye(String room) throws IOException { send(rooms.get(room), obj("type", "bye")); }
}
