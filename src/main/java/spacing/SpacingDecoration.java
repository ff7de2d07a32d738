package spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for the horizontal device list: the first card starts edgePx from the left, the others
 * follow spacingPx apart, and the last one ends edgePx from the right. While attached, a pager
 * snap helper settles the list on one card after each fling.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacingPx;
    private final int edgePx;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private RecyclerView recyclerView;

    public SpacingDecoration(int spacingPx, int edgePx) {
        this.spacingPx = spacingPx;
        this.edgePx = edgePx;
    }

    /**
     * Adds the spacing and the snapping to the list. A decoration is attached to one list at a
     * time; attaching again first detaches it.
     */
    public void attach(RecyclerView recyclerView) {
        detach();
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(this);
        snapHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Removes the spacing and the snapping. Does nothing when not attached.
     */
    public void detach() {
        if (recyclerView == null) {
            return;
        }
        snapHelper.attachToRecyclerView(null);
        recyclerView.removeItemDecoration(this);
        recyclerView = null;
    }

    /**
     * Recomputes every offset, for when the list content was replaced.
     */
    public void reset() {
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    /**
     * The width of one card so that it fills the list between the two edges.
     */
    public int getItemWidth(int parentWidth) {
        return parentWidth - edgePx * 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        outRect.left = position == 0 ? edgePx : spacingPx;
        outRect.right = position == count - 1 ? edgePx : 0;
    }
}
