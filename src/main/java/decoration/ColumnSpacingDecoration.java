/*
 * Sets per-item offsets for a grid of three items per row. The adapter position modulo 3 picks the
 * left inset, and positions 0 to 2 get their own top gap, apart from later rows. All four fields
 * start as dimension resource ids and are replaced by pixel sizes in the constructor.
 */
package decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ColumnSpacingDecoration extends RecyclerView.ItemDecoration {

    int columnGap = 2131166095;

    int rowGap = 2131166106;

    int firstRowTopGap = 2131165865;

    int edgeGap = 2131165809;

    public ColumnSpacingDecoration(Context context) {
        Resources resources = context.getResources();

        // getDimension returns float pixels, and the int cast truncates them, so 10.5 becomes 10.
        columnGap = (int) resources.getDimension(columnGap);
        rowGap = (int) resources.getDimension(rowGap);
        firstRowTopGap = (int) resources.getDimension(firstRowTopGap);

        edgeGap = (int) resources.getDimension(edgeGap);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example: position 7 gives 1, so left is columnGap and top is rowGap. A view without an
        // adapter position yields -1, which matches no case and leaves left as it was.
        int position3Loop = position % 3;

        switch (position3Loop) {
            case 0:
                outRect.left = edgeGap ;
                break;
            case 1:
                outRect.left = columnGap;
                break;
            case 2:
                // The int is negated before the float division. A columnGap of 14 gives -14 / 7f =
                // -2.0, cast to -2, which pulls the third column left.
                outRect.left = (int) (-columnGap / 7f );
                break;
        }

        if (parent.getChildAdapterPosition(view) < 3) {
            outRect.top = firstRowTopGap ;
        } else {
            outRect.top = rowGap ;
        }

    }

}
