package loadmore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the list comes to rest with its last row in view.
 */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {

    public LoadMoreListener() {
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // A pager snap starts a second scroll from this rest: look once the list is still, so that
        // one scroll to the end asks once.
        recyclerView.post(() -> {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                    || !(layoutManager instanceof LinearLayoutManager)) {
                return;
            }
            int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            int count = layoutManager.getItemCount();
            if (count > 0 && lastVisible >= count - 1) {
                onLoadMore();
            }
        });
    }

    public abstract void onLoadMore();
}
