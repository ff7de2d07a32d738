package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** Stand-in for WebRTC's SurfaceViewRenderer (org.webrtc): takes frames after init, draws nothing (no GL here). */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private volatile boolean initialized;

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        initialized = true;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void release() {
        initialized = false;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // Throws before init or after release; WebRTC's renderer drops such frames instead.
        if (!initialized) {
            throw new IllegalStateException("renderer not initialized");
        }
    }
}
