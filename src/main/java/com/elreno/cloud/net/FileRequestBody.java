/*
 * Streams a file from disk as an application/octet-stream request body in 8192-byte chunks. After
 * each chunk it calls the optional listener with the running byte count and the file's length. If
 * the file is missing, File.length() gives 0 for the declared length, and writeTo then fails when
 * opening the stream.
 */
package com.elreno.cloud.net;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The body of a file upload. Reports the bytes written so far to the listener, if any.
 */
public class FileRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 8192;
    private static final MediaType TYPE = MediaType.parse("application/octet-stream");

    private final File file;
    @Nullable
    private final ProgressListener listener;

    public FileRequestBody(String path, @Nullable ProgressListener listener) {
        this.file = new File(path);
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return TYPE;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        // Try-with-resources closes the file even when the sink throws mid-upload.
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                if (listener != null) {
                    // For example, a 20000-byte file read in full chunks reports 8192, 16384 and
                    // then 20000, each out of 20000.
                    listener.onProgress(written, total);
                }
            }
        }
    }

    public interface ProgressListener {
        void onProgress(long written, long total);
    }
}
