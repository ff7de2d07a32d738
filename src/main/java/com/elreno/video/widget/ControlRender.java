/*
 * View whose touch dispatch first asks an optional TouchInterceptor; events it claims stop there,
 * and all others take the normal View path.
 */
package com.elreno.video.widget;

import interceptor.TouchInterceptor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ControlRender extends View {
    TouchInterceptor touchInterceptor;

    public ControlRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchInterceptor(TouchInterceptor interceptor) {
        touchInterceptor = interceptor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A null interceptor gives plain View behaviour; a true result consumes the event
        // entirely.
        if (touchInterceptor != null && touchInterceptor.intercept(ev)) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }
}
