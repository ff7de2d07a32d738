package app.network;

/**
 * A server answer whose code is not 200. code 401 means the token is missing or expired.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
