/*
 * Serial upload queue. enqueue appends a task and calls startNext, which launches the first
 * WAITING task only when nothing is running. run builds a multipart body whose FileRequestBody
 * callback feeds percent progress into the task, picks one of two CloudApiService endpoints and
 * subscribes. finish, posted to the main looper, records DONE or FAILED, clears running and pulls
 * the next waiting task. Listener notifications are always posted to the main thread.
 */
package upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elreno.cloud.model.FileInfo;
import com.elreno.cloud.model.UploadFileTask;
import com.elreno.cloud.net.FileRequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.network.CloudApiService;
import core.ApiServiceLocator;
import io.reactivex.rxjava3.core.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import util.DensityUtils;

/**
 * Runs file uploads one after another and keeps every task of this run with its progress. A
 * task for a device ("-1" or empty = no device) goes to uploadFileByMobile with the device id;
 * otherwise the file goes to the account's file library through uploadMobileFile.
 */
public class UploadManager {
    /**
     * Content type for the plain form fields sent alongside the file.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain");
    private static final String NO_DEVICE = "-1";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Finished and failed tasks stay in this list; no method here removes them.
     */
    private final List<UploadFileTask> tasks = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * The one task in flight, null when idle; this field alone keeps uploads to one at a time.
     */
    private UploadFileTask running;

    public UploadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void enqueue(UploadFileTask task) {
        tasks.add(task);
        notifyChanged(task);
        startNext();
    }

    public List<UploadFileTask> getTasks() {
        // A copy, so callers cannot change the queue; the task objects themselves are shared.
        return new ArrayList<>(tasks);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void startNext() {
        if (running != null) {
            return;
        }
        for (UploadFileTask task : tasks) {
            // Only WAITING tasks start; FAILED ones are never picked up again by this loop.
            if (task.getState() == UploadFileTask.STATE_WAITING) {
                run(task);
                return;
            }
        }
    }

    private void run(UploadFileTask task) {
        running = task;
        // Marked UPLOADING before the call, so a later startNext cannot pick this task again.
        task.setState(UploadFileTask.STATE_UPLOADING);
        notifyChanged(task);
        FileInfo fileInfo = task.getFileInfo();
        File file = new File(fileInfo.getPath());
        FileRequestBody body = new FileRequestBody(fileInfo.getPath(), (written, total) -> {
            // Written 512 of 2048 gives 25; only a changed value reaches the listeners, so a
            // callback for every written block does not flood the main thread.
            int progress = total > 0 ? (int) (written * 100 / total) : 0;
            if (progress != task.getProgress()) {
                task.setProgress(progress);
                notifyChanged(task);
            }
        });
        // The file goes in the form field "file" under its own file name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        CloudApiService service = ApiServiceLocator.INSTANCE.create(CloudApiService.class);
        String deviceId = task.getDeviceId();
        Observable<Object> call;
        // null, "" and "-1" all mean no device and go to the account library.
        if (deviceId == null || deviceId.isEmpty() || NO_DEVICE.equals(deviceId)) {
            call = service.uploadMobileFile(part);
        } else {
            // The device id, the apk-or-other type, the app's version name and the phone's
            // ANDROID_ID travel as text parts.
            call = service.uploadFileByMobile(text(deviceId), text(fileType(file.getName())),
                    text(DensityUtils.INSTANCE.getVersionName(context)),
                    text(DensityUtils.INSTANCE.getDeviceId(context)), part);
        }
        // No scheduler is set here; finish posts to the main thread whichever thread the result
        // arrives on.
        call.subscribe(result -> finish(task, UploadFileTask.STATE_DONE),
                error -> finish(task, UploadFileTask.STATE_FAILED));
    }

    private void finish(UploadFileTask task, int state) {
        // Posting keeps the state and running changes on the main thread, in order with the
        // notifications.
        handler.post(() -> {
            task.setState(state);
            if (state == UploadFileTask.STATE_DONE) {
                // Set to 100 on success because the last progress callback may have rounded below
                // it.
                task.setProgress(100);
            }
            running = null;
            notifyChanged(task);
            startNext();
        });
    }

    /**
     * "1" for an installable apk, "2" for any other file.
     */
    private static String fileType(String name) {
        // The comparison ignores case: "Setup.APK" gives "1".
        return name.toLowerCase().endsWith(".apk") ? "1" : "2";
    }

    private static RequestBody text(String value) {
        return RequestBody.create(TEXT, value);
    }

    private void notifyChanged(UploadFileTask task) {
        handler.post(() -> {
            // Iterates a copy, so a listener can remove itself inside onTaskChanged.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onTaskChanged(task);
            }
        });
    }

    /**
     * Told on the main thread whenever a task changes state or progress.
     */
    public interface Listener {
        void onTaskChanged(UploadFileTask task);
    }
}
