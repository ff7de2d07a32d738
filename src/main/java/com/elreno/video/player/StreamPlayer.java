/*
 * Process-wide frame queue: offer may be called from any thread, and the one feeder thread started
 * by init takes frames in arrival order and passes them to MediaCodecUtil's decoder.
 */
package com.elreno.video.player;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Queues the stream's frames and feeds them, in order, to the decoder on a thread of its own. */
public class StreamPlayer {
    private static final StreamPlayer instance = new StreamPlayer();

    private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
    private Thread feeder;

    public static StreamPlayer getInstance() {
        return instance;
    }

    public synchronized void init() {
        // Restarting interrupts the old feeder and empties the queue, so frames from an earlier
        // stream are never decoded.
        stop();
        feeder = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    MediaCodecUtil.getInstance().decode(frames.take());
                }
            } catch (InterruptedException e) {
                // stopped
            }
        }, "StreamPlayer");
        feeder.start();
    }

    public void offer(byte[] frame) {
        // The queue has no practical capacity limit, so offer neither blocks nor drops frames.
        frames.offer(frame);
    }

    public synchronized void stop() {
        if (feeder != null) {
            feeder.interrupt();
            feeder = null;
        }
        frames.clear();
    }
}
