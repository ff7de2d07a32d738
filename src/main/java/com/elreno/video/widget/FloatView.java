/*
 * Draggable floating image that tucks half of itself past the nearer screen edge when idle. After
 * the first layout it computes its limits and hides. A tap while hidden slides it fully back in,
 * and any release snaps it to the nearer edge. Both reveal and snap restart a three-second
 * CountDownTimer whose finish calls hideToEdge, so the view hides again once that time passes
 * without another reveal or snap. atLeft, set by snapToEdge, picks the edge that hiding and
 * revealing use.
 */
package com.elreno.video.widget;

import com.elreno.cloud.R;

import util.DensityUtils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

public class FloatView extends AppCompatImageView {
    boolean atLeft = true;
    /**
     * True while half off-screen; performClick uses it to turn the first tap into a reveal instead
     * of a click.
     */
    boolean hidden = true;
    int halfWidth, maxTranslationX, maxTranslationY;
    CountDownTimer hideTimer;
    private int screenWidth, screenHeight;
    private float downX;
    private float downY;
    private float startX, startY;
    int statusBarHeight = 0;

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize(context);
    }

    @Override
    public boolean performClick() {
        if (hidden) {
            revealFromEdge();
            return true;
        } else {
            return super.performClick();
        }
    }

    /**
     * Translating by -halfWidth on the left, or by maxTranslationX + halfWidth on the right,
     * leaves half the view past the border: width 100 on a 1080 screen gives -50 or 1030.
     */
    private void hideToEdge() {
        if (atLeft) {
            animate().translationX(-halfWidth)
                    .setDuration(300)
                    .start();
        } else {
            animate().translationX(maxTranslationX + halfWidth)
                    .setDuration(300)
                    .start();
        }

        hidden = true;
    }

    /**
     * Slides back to 0 or maxTranslationX so the whole view shows, then restarts the hide
     * countdown.
     */
    private void revealFromEdge() {
        if (atLeft) {
            animate().translationX(0)
                    .setDuration(300)
                    .start();
        } else {
            animate().translationX(maxTranslationX)
                    .setDuration(300)
                    .start();
        }
        hideTimer.cancel();
        hideTimer.start();

        hidden = false;
    }

    /**
     * Picks the edge by comparing the view's centre, getX() + halfWidth, with half the screen
     * width, and stores the choice in atLeft for later hiding and revealing.
     */
    private void snapToEdge() {
        int edge = screenWidth / 2;
        int currentX = (int) (getX() + halfWidth);
        if (currentX < edge) {
            atLeft = true;
            animate().translationX(0)
                    .setDuration(300)
                    .start();
        } else {
            atLeft = false;
            animate().translationX(maxTranslationX)
                    .setDuration(300)
                    .start();
        }

        hideTimer.cancel();
        hideTimer.start();
    }

    private void initialize(Context context) {
        DensityUtils densityUtils = DensityUtils.INSTANCE;
        screenWidth = densityUtils.getScreenWidth(context);
        screenHeight = densityUtils.getScreenHeight(context);

        hideTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                hideToEdge();
            }
        };

        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Rounds up, so a width of 101 gives 51; the view hides as soon as its
                        // limits are known, and the listener removes itself so this runs once.
                        halfWidth = (getWidth() + 1) / 2;
                        maxTranslationX = screenWidth - getWidth();
                        maxTranslationY = screenHeight - getHeight();

                        hideToEdge();

                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );

        statusBarHeight = densityUtils.resolvePixelSize(context, R.attr.statusBarHeight);
    }

    /**
     * Out-of-range values are dropped per axis rather than clamped, keeping translation within 0
     * to maxTranslationX and 0 to maxTranslationY.
     */
    private void dragTo(float x, float y) {
        if (x >= 0 && x <= maxTranslationX) {
            setTranslationX(x);
        }

        if (y >= 0 && y <= maxTranslationY) {
            setTranslationY(y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Raw screen coordinates are kept so the release check measures finger travel
                // independently of the view moving under it.
                startX = event.getRawX();
                startY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = getX() + (event.getX() - downX);
                float moveY = (getY() - statusBarHeight) + (event.getY() - downY);

                dragTo(moveX, moveY);
                return true;
            case MotionEvent.ACTION_UP:
                // A release more than 5 px from where the finger went down ends a drag, not a tap:
                // the press is cancelled so the base handler does not click.
                if (Math.abs(event.getRawX() - startX) > 5 || Math.abs(event.getRawY() - startY) > 5) {
                    cancelLongPress();
                    setPressed(false);
                }
                snapToEdge();
                break;
        }

        // DOWN and UP fall through to the base handler, so standard click detection and the
        // performClick override above still run for a tap. MOVE returns early and never reaches it.
        return super.onTouchEvent(event);
    }
}
