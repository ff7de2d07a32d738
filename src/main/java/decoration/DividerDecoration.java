/*
 * Draws a thin horizontal line above every item except the one at layout position 0.
 * getItemOffsets reserves dividerHeight pixels at the top of each such item, and onDraw fills that
 * band with the paint, inset by dividerPadding on both sides. Both methods must test the same
 * position so that each drawn line lands in a reserved gap.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * These defaults are replaced in the constructor, where dividerPadding becomes the pixel size
     * of a dimension resource.
     */
    private int dividerHeight = 1;
    private int dividerPadding = 15;

    private Paint dividerPaint;

    public DividerDecoration(Context context) {
        dividerHeight = DensityUtils.INSTANCE.dpToPx(0.5f);

        dividerPadding = (int) context.getResources().getDimension(2131165809);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(0xffe9e9e9);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, recyclerView, state);
        int position = recyclerView.getChildLayoutPosition(view);
        if (position != 0) {
            outRect.top = dividerHeight ;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View child = parent.getChildAt(childIndex);

            // As in getItemOffsets, only layout position 0 goes without a divider.
            if (parent.getChildLayoutPosition(child) != 0) {
                // The band runs from dividerHeight above the child's top down to its top, which is
                // the space getItemOffsets reserved.
                float dividerY = child.getTop() - dividerHeight;

                c.drawRect(child.getLeft() + dividerPadding, dividerY, child.getRight() - dividerPadding, child.getTop(), dividerPaint);
            }
        }
    }

}
