package binary;

import okio.ByteString;

/**
 * One binary websocket frame. It keeps its own copy of the bytes.
 */
public class BinaryData {
    private final byte[] bytes;

    public BinaryData(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes.clone();
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    /**
     * The same bytes in the form OkHttp's WebSocket sends.
     */
    public ByteString toByteString() {
        return ByteString.of(bytes);
    }
}
