/*
 * Draggable floating text view that follows the finger within screen bounds and, when released
 * after a drag, slides to the nearer left or right edge. Screen size and status bar height are
 * read once at construction. The view's own size arrives in a one-shot layout listener, which sets
 * halfWidth and the translation limits that dragTo and snapToEdge rely on. A release with little
 * movement runs a click instead. Clicks are turned off while dragging and turned back on when the
 * edge animation ends.
 */
package com.elreno.video.widget;

import com.elreno.cloud.R;

import util.DensityUtils;

import android.animation.Animator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

public class FloatTextView extends AppCompatTextView {
    /**
     * Which edge the view last snapped to, as set by snapToEdge.
     */
    boolean atLeft = true;
    boolean ready = true;
    int halfWidth, maxTranslationX, maxTranslationY;
    CountDownTimer hideTimer;
    private int screenWidth, screenHeight;
    float dragX, dragY;
    private float startX, startY;
    private float downX;
    private float downY;
    int statusBarHeight = 0;

    public FloatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize(context);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Compares the view's horizontal centre with the screen midpoint. With screenWidth 1080 and
     * halfWidth 50, a view at x 500 has its centre at 550, which is not below 540, so it goes to
     * maxTranslationX on the right.
     */
    private void snapToEdge() {
        int edge = screenWidth / 2;
        int currentX = (int) (getX() + halfWidth);

        atLeft = currentX < edge;
        float destinationX = atLeft ? 0 : maxTranslationX;
        animate().translationX(destinationX)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setClickable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
        // Cancel followed by start restarts the 3000 ms countdown from zero on each snap.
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
            }
        };

        // 用于获取View左右两个边的位置
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Rounds up, so a width of 101 gives 51; the listener removes itself, so
                        // these limits come only from the first layout.
                        halfWidth = (getWidth() + 1) / 2;
                        maxTranslationX = screenWidth - getWidth();
                        maxTranslationY = screenHeight - getHeight();
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );

        statusBarHeight = densityUtils.resolvePixelSize(context, R.attr.statusBarHeight);
    }

    /**
     * Each axis is applied only when in range, so a move past a border leaves that axis where it
     * was rather than clamping it; y may go as far as statusBarHeight above zero.
     */
    private void dragTo(float x, float y) {
        if (x >= 0 && x <= maxTranslationX) {
            setTranslationX(x);
        }

        if (y >= -statusBarHeight && y <= maxTranslationY) {
            setTranslationY(y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startX = getX();
                startY = getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = getX() + (event.getX() - downX);
                // Current position plus the finger's offset from where it pressed gives the new
                // position; y is shifted up by statusBarHeight before dragTo checks its range.
                float moveY = (getY() - statusBarHeight) + (event.getY() - downY);
                dragTo(moveX, moveY);
                setClickable(false);

                return true;
            case MotionEvent.ACTION_UP:
                dragX = getX() - startX;
                dragY = getY() - startY;

                // Movement over 5 px on either axis, in either direction, counts as a drag and
                // snaps to an edge; smaller movement is a tap and runs the click.
                if (dragX > 5 || dragY > 5) {
                    snapToEdge();
                } else if (dragX < -5 || dragY < -5) {
                    snapToEdge();
                } else {
                    super.performClick();
                }
                break;
        }

        return true;
    }
}
