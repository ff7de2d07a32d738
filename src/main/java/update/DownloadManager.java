/*
 * One-shot apk downloader configured through Builder. download() starts an OkHttp call, and its
 * background callback streams the body to cacheDir/apkName. Every result is posted to a
 * main-thread handler, which updates the optional notification, tells the listener and finally
 * fires the install intent through a FileProvider uri. Progress is reduced to whole percents, and
 * lastPercent suppresses repeats. Errors at any stage go through fail(), which also removes the
 * notification.
 */
package update;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import download.OnDownloadListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an apk into the app's cache directory with OkHttp. Progress, completion and errors
 * reach the listener on the main thread; with showNotification the progress is also shown as a
 * notification. A finished download is handed to the system installer.
 */
public class DownloadManager {
    /**
     * The channel is created in notifyProgress, only on Android O and above.
     */
    private static final String CHANNEL_ID = "download";
    /**
     * A fixed id, so each progress update replaces the same notification and fail() can cancel it.
     */
    private static final int NOTIFICATION_ID = 1001;

    private final Context context;
    private final String apkUrl;
    private final String apkName;
    private final boolean showNotification;
    private final int smallIcon;
    @Nullable
    private final OnDownloadListener listener;
    /**
     * Listener calls and notification updates are all posted through this main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written only in progress(); starting at -1 means the first chunk is reported even at 0%.
     */
    private int lastPercent = -1;

    private DownloadManager(Builder builder) {
        // The Activity is used only to reach the application context, which also makes the
        // NEW_TASK flag in install necessary.
        this.context = builder.activity.getApplicationContext();
        this.apkUrl = builder.apkUrl;
        this.apkName = builder.apkName;
        this.showNotification = builder.showNotification;
        this.smallIcon = builder.smallIcon;
        this.listener = builder.listener;
    }

    public void download() {
        if (listener != null) {
            // Called on the caller's thread before the request is built, so a bad url produces
            // start and then error.
            listener.start();
        }
        Request request;
        try {
            // OkHttp rejects a malformed url here with IllegalArgumentException, for example the
            // Builder's default "" when apkUrl was never set.
            request = new Request.Builder().url(apkUrl).build();
        } catch (IllegalArgumentException e) {
            fail(e);
            return;
        }
        // A new client for each download; enqueue runs the callbacks on an OkHttp background
        // thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response);
                } catch (IOException e) {
                    fail(e);
                } finally {
                    // Closing in finally releases the connection whether save succeeds or throws.
                    response.close();
                }
            }
        });
    }

    private void save(Response response) throws IOException {
        ResponseBody body = response.body();
        // A non-2xx reply such as 404 becomes IOException("HTTP 404") and reaches the listener
        // through fail().
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code());
        }
        File apk = new File(context.getCacheDir(), apkName);
        // contentLength is -1 when the size is unknown; progress then computes 0%, so only the
        // first chunk is reported.
        long total = body.contentLength();
        long read = 0;
        byte[] buffer = new byte[8192];
        // Any earlier file with the same name is overwritten; both streams are closed before done
        // is posted.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                progress((int) total, (int) read);
            }
        }
        // Posted only after the streams close, so the listener and the installer see the complete
        // file.
        handler.post(() -> {
            notifyProgress(100);
            if (listener != null) {
                listener.done(apk);
            }
            install(apk);
        });
    }

    private void install(File apk) {
        // The authority is packageName + ".fileprovider"; it has to match a FileProvider declared
        // for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private void progress(int max, int progress) {
        // The multiplication is done in long to avoid int overflow: 30,000,000 read of 60,000,000
        // gives 50.
        int percent = max > 0 ? (int) ((long) progress * 100 / max) : 0;
        // With 8192-byte chunks, a 10 MB file gives several chunks per percent, and only the first
        // chunk of each percent reaches the main thread.
        if (percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        handler.post(() -> {
            notifyProgress(percent);
            if (listener != null) {
                listener.downloading(max, progress);
            }
        });
    }

    private void fail(Exception e) {
        handler.post(() -> {
            // Cancelling removes a progress bar that would otherwise stay stuck at its last value.
            if (showNotification) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(NOTIFICATION_ID);
                }
            }
            if (listener != null) {
                listener.error(e);
            }
        });
    }

    private void notifyProgress(int percent) {
        if (!showNotification) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Required on O and above; creating the same channel again does not add a second
            // channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, apkName,
                    NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(apkName)
                .setOnlyAlertOnce(true)
                .setProgress(100, percent, false);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Defaults: empty url, "update.apk", no notification, the system download icon, no listener.
     */
    public static class Builder {
        private final Activity activity;
        private String apkUrl = "";
        private String apkName = "update.apk";
        private boolean showNotification;
        private int smallIcon = android.R.drawable.stat_sys_download;
        private OnDownloadListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public Builder smallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder onDownloadListener(OnDownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
