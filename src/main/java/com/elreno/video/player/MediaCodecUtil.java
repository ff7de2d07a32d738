/*
 * Keeps one process-wide H.264 decoder that draws decoded frames straight onto a SurfaceHolder's
 * surface. startCodec replaces any running decoder. decode queues one frame and then drains every
 * ready output to the screen, and stopCodec releases the decoder. All three are synchronized on
 * the single instance, so a frame is never decoded while a restart is under way. If no decoder can
 * be created, codec stays null and every frame is dropped.
 */
package com.elreno.video.player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;

import util.LogUtil;

/** An H.264 decoder that renders the stream's frames onto the screen's surface. */
public class MediaCodecUtil {
    private static final MediaCodecUtil instance = new MediaCodecUtil();

    private MediaCodec codec;

    public static MediaCodecUtil getInstance() {
        return instance;
    }

    public synchronized void startCodec(SurfaceHolder holder) {
        // Releases a previous decoder first, so two decoders never hold the surface at once.
        stopCodec();
        try {
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            LogUtil.log("MediaCodecUtil", "no H.264 decoder: " + e);
            return;
        }
        // The format is 720 wide by 1280 high. Passing the holder's surface makes the codec render
        // output there instead of returning pixel data.
        codec.configure(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280), holder.getSurface(), null, 0);
        codec.start();
    }

    /** Frames that arrive while no decoder runs are dropped. */
    public synchronized void decode(byte[] frame) {
        if (codec == null) {
            return;
        }
        // Waits at most 10 ms (the timeout is 10_000 microseconds) for a free input buffer; if
        // none frees up, the frame is skipped.
        int input = codec.dequeueInputBuffer(10_000);
        if (input >= 0) {
            ByteBuffer buffer = codec.getInputBuffer(input);
            buffer.clear();
            buffer.put(frame);
            // Presentation time is the current monotonic clock converted from nanoseconds to
            // microseconds.
            codec.queueInputBuffer(input, 0, frame.length, System.nanoTime() / 1000, 0);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // A timeout of 0 makes draining non-blocking; any negative result, such as try-again or
        // format-changed, ends the loop.
        int output = codec.dequeueOutputBuffer(info, 0);
        while (output >= 0) {
            // Passing true renders the buffer to the surface as it is released.
            codec.releaseOutputBuffer(output, true);
            output = codec.dequeueOutputBuffer(info, 0);
        }
    }

    public synchronized void stopCodec() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }
}
