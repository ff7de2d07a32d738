package signaling;

/** Where to join: the signalling server and the room of the device. */
public class RoomClient {
    public final String serverUrl;
    public final String roomId;

    public RoomClient(String serverUrl, String roomId, boolean loopback, String urlParameters) {
        this.serverUrl = serverUrl;
        this.roomId = roomId;
    }
}
