package interceptor;

import android.view.MotionEvent;

/** Sees a view's touch events first; returning true consumes the event. */
public interface TouchInterceptor {
    boolean intercept(MotionEvent event);
}
