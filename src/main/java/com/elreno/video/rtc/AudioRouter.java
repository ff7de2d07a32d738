/*
 * Puts call audio into communication mode on the speaker or the earpiece when setListener runs,
 * and stop restores the mode and speaker state saved before the first start. The earpiece is
 * offered only on devices with telephony, and a default device that is not available falls back to
 * the speaker. The listener is told the chosen device and the available set once, synchronously.
 */
package com.elreno.video.rtc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/** Routes call audio: communication mode on the chosen output while the call runs, the previous state back on stop. */
public class AudioRouter {
    public enum Device { SPEAKER_PHONE, EARPIECE }

    public interface Listener {
        void onAudioDeviceChanged(Device selectedDevice, Set<Device> availableDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private Device defaultDevice = Device.SPEAKER_PHONE;
    private int savedMode;
    private boolean savedSpeaker, active;

    private AudioRouter(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioRouter create(Context context) {
        return new AudioRouter(context);
    }

    public void setDefaultDevice(Device device) {
        defaultDevice = device;
    }

    /** Starts routing and tells the listener the device in use. */
    public void setListener(Listener listener) {
        Set<Device> available = EnumSet.of(Device.SPEAKER_PHONE);
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            available.add(Device.EARPIECE);
        }
        // For example, a default of EARPIECE on a tablet without telephony selects SPEAKER_PHONE.
        Device selected = available.contains(defaultDevice) ? defaultDevice : Device.SPEAKER_PHONE;
        // The earlier state is saved only on the first start, so a repeated setListener call does
        // not record communication mode as the state to restore.
        if (!active) {
            savedMode = audioManager.getMode();
            savedSpeaker = audioManager.isSpeakerphoneOn();
            active = true;
        }
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(selected == Device.SPEAKER_PHONE);
        listener.onAudioDeviceChanged(selected, available);
    }

    public void stop() {
        // Calling stop without a prior start, or twice, does nothing.
        if (active) {
            audioManager.setSpeakerphoneOn(savedSpeaker);
            audioManager.setMode(savedMode);
            active = false;
        }
    }
}
