/*
 * Draws a pill-shaped progress bar behind an inflated layout that holds a percentage label. onDraw
 * paints a light grey rounded rect across the full size, then a blue one whose width is progress
 * percent of the width. setProgress updates the label and field and invalidates, so the next draw
 * shows the new fill.
 */
package com.elreno.cloud.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elreno.cloud.R;

public class ProgressBtn extends FrameLayout {
    public TextView progressText;
    private Paint paint = new Paint();
    private RectF rect = new RectF();
    /**
     * -1 means not yet set; onDraw paints the fill only when this is above 0.
     */
    int progress = -1;


    public ProgressBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProgressBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_progress_btn, this, true);
        progressText = findViewById(R.id.progress_text);
        // A FrameLayout skips onDraw by default, and without this call the bar would never be
        // painted.
        setWillNotDraw(false);
    }


    public void setProgress(int progress) {
        // Values are not clamped; 150 gives a fill one and a half times the width.
        this.progressText.setText(progress + "%");
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        paint.setColor(Color.parseColor("#efeff1"));
        // Half the height as the corner radius gives semicircular ends.
        float radius = getMeasuredHeight() / 2.0F;
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        paint.setColor(Color.parseColor("#187CEA"));
        // A 200-pixel width at 30 percent gives a 60-pixel fill.
        int fillWidth = (int) (((float) getMeasuredWidth() * this.progress) / 100f);
        if (this.progress > 0) {
            rect.set(0, 0, fillWidth, getMeasuredHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
