/*
 * Adds one trailing status row to any RecyclerView adapter. It puts a footer slot after the inner
 * rows, so every other position passes straight through to the inner adapter. Inner data changes
 * are re-announced from this adapter, since the list only observes this one. setLoadState rebinds
 * the footer so it shows loading text, no-more text, or nothing. In a GridLayoutManager the footer
 * is made to span the whole row, whether the grid was set before or after this adapter was
 * attached.
 */
package loadmore;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.R;

import java.util.List;

/**
 * Wraps a list adapter and adds one footer row that shows the load-more state. There is no
 * header, so a position of this adapter is the same position of the inner one.
 */
public class HeaderWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * FooterHolder.bind shows text only for LOADING and NO_MORE; IDLE, like any other value, hides
     * the footer.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_IDLE = 2;
    public static final int STATE_NO_MORE = 3;

    /**
     * Returned only for the slot just past the last inner row; onCreateViewHolder and
     * FooterSpanLookup recognise the footer by this type.
     */
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;

    /**
     * Raw type so the typed onBindViewHolder of the inner adapter can be called with the plain
     * ViewHolder this adapter receives.
     */
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    /**
     * Starts idle, so the footer stays hidden until the first setLoadState.
     */
    private int loadState = STATE_IDLE;

    public HeaderWrapperAdapter(RecyclerView.Adapter<?> inner) {
        this.inner = inner;
        // Inner positions equal outer positions, so each change is forwarded with the same
        // numbers; without this observer the list would never hear of inner updates.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    /**
     * 1 loading, 2 idle (more may come), 3 no more.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // The footer sits at the inner count; with 20 inner rows it is position 20, and rebinding
        // it runs FooterHolder.bind with the new state.
        notifyItemChanged(inner.getItemCount());
    }

    @Override
    public int getItemCount() {
        // Always one more than the inner count; an empty inner list still gives 1, with the footer
        // at position 0.
        return inner.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 inner rows, position 20 is the footer and positions 0 to 19 take the inner type.
        if (position == inner.getItemCount()) {
            return TYPE_FOOTER;
        }
        return inner.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView text = new TextView(parent.getContext());
            // A 12 dp padding turned into pixels; at density 3 it is 36 px on each side.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(0xFF999999);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterHolder(text);
        }
        // Every type other than the footer's is built by the inner adapter, which then also binds
        // it.
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer is recognised by its holder class, not by position.
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).bind(loadState);
            return;
        }
        inner.onBindViewHolder(holder, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The footer ignores payloads and is rebound in full.
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).bind(loadState);
            return;
        }
        inner.onBindViewHolder(holder, position, payloads);
    }

    /**
     * In a grid the footer takes a whole row.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        spanFooter(recyclerView);
    }

    /**
     * The list may have been given a grid after this adapter.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof FooterHolder && holder.itemView.getParent() instanceof RecyclerView) {
            spanFooter((RecyclerView) holder.itemView.getParent());
        }
    }

    private void spanFooter(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            // The check stops the lookup from being replaced on every attach. Setting it replaces
            // whatever lookup the grid had before.
            if (!(grid.getSpanSizeLookup() instanceof FooterSpanLookup)) {
                grid.setSpanSizeLookup(new FooterSpanLookup(grid));
                // Relays out the rows already placed so their spans are recomputed.
                grid.requestLayout();
            }
        }
    }

    /**
     * Not static, so getSpanSize can call this adapter's getItemViewType.
     */
    private class FooterSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;

        FooterSpanLookup(GridLayoutManager grid) {
            this.grid = grid;
        }

        @Override
        public int getSpanSize(int position) {
            // With a span count of 3, the footer takes all 3 spans and every other row takes 1.
            return getItemViewType(position) == TYPE_FOOTER ? grid.getSpanCount() : 1;
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(@NonNull TextView itemView) {
            super(itemView);
        }

        void bind(int loadState) {
            TextView text = (TextView) itemView;
            if (loadState == STATE_LOADING) {
                text.setVisibility(View.VISIBLE);
                text.setText(R.string.load_more_loading);
            } else if (loadState == STATE_NO_MORE) {
                text.setVisibility(View.VISIBLE);
                text.setText(R.string.load_more_no_more);
            } else {
                text.setVisibility(View.GONE);
            }
        }
    }
}
