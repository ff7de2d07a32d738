package cloud;

/** Stand-in for the yd cloud-phone SDK (not served by any registry): result callback of SDK calls. */
public interface ApiCallback<T> {
    void onApiResult(T result, int code);
}
