/*
 * Encodes screen input as short UTF-8 JSON text messages and sends them over a WebRTC data
 * channel, but only when the channel is open. Touch reports failure through its return value; key
 * failure throws.
 */
package com.elreno.video.rtc;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.webrtc.DataChannel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** Writes touches (as fractions of the surface) and key presses to the device over the control data channel. */
public class InputInjector {

    public static boolean injectTouch(MotionEvent event, DataChannel channel, int surfaceWidth, int surfaceHeight, boolean controlsVisible) {
        // Returns false without sending when controls are hidden or the surface size is not yet
        // known, which also avoids dividing by zero.
        if (!controlsVisible || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return false;
        }
        int index = event.getActionIndex();
        // Coordinates become fractions of the surface, so x=540 on a 1080-wide surface is sent as
        // 0.5000. Locale.US keeps the decimal point a dot.
        return send(channel, String.format(Locale.US, "{\"type\":\"touch\",\"action\":%d,\"id\":%d,\"x\":%.4f,\"y\":%.4f}",
                event.getActionMasked(), event.getPointerId(index),
                event.getX(index) / surfaceWidth, event.getY(index) / surfaceHeight));
    }

    /** Down on touch down, up on touch up or cancel; other touch steps send nothing. */
    public static void injectKey(int keyCode, MotionEvent event, DataChannel channel) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return;
        }
        // A touch down maps to a key down, and a touch up or cancel maps to a key up.
        if (!send(channel, "{\"type\":\"key\",\"code\":" + keyCode + ",\"action\":"
                + (action == MotionEvent.ACTION_DOWN ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP) + "}")) {
            throw new IllegalStateException("control channel is not open");
        }
    }

    private static boolean send(DataChannel channel, String json) {
        // Returns false for a null channel, a channel that is not open, or a send that WebRTC
        // refuses; false as the last argument marks the buffer as text.
        return channel != null && channel.state() == DataChannel.State.OPEN
                && channel.send(new DataChannel.Buffer(ByteBuffer.wrap(json.getBytes(StandardCharsets.UTF_8)), false));
    }
}
