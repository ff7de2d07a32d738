/*
 * Lists strings in a dialog and reports the choice in one of two modes. In single mode the adapter
 * passes a tap to onItemClick, which forwards the index to selectListener and closes the dialog.
 * Multi mode is set with setMultiSelect before the view is built. In that mode taps toggle indices
 * in the caller's list and recolor rows, and the confirm button hands that same list to the
 * confirm listener.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.binding.DialogChoiceBinding;
import app.binding.FrameLabelBinding;
import base.BaseDialogFragment;
import base.OnItemClickListener;
import ui.DialogWindowHelper;

public class ChoiceDialogFragment extends BaseDialogFragment<DialogChoiceBinding> {
    List<String> items;
    String title;
    OnSelectionConfirmListener confirmListener;
    OnItemClickListener selectListener;
    boolean multiSelect = false;
    /**
     * This is the caller's list, not a copy: the adapter adds and removes indices in it directly,
     * so it holds the final selection when confirm is pressed.
     */
    List<Integer> selectedIndices;

    public ChoiceDialogFragment(List<String> items, String title) {
        this.items = items;
        this.title = title;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Only reached in single mode. If no selectListener is set, the tap is ignored and the dialog
     * stays open.
     */
    private void onItemClick(int position) {
        if (selectListener != null) {
            selectListener.onItemClick(position);
            dismiss();
        }
    }

    private void onConfirmClick(View view) {
        confirmListener.onSelectionConfirmed(selectedIndices);
        dismiss();
    }

    @Override
    protected DialogChoiceBinding createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DialogChoiceBinding.inflate(inflater, parent, attachToParent);
    }

    /**
     * Must be called before the view is created, because initView reads multiSelect and
     * selectedIndices once, when it builds the adapter and the buttons.
     */
    public void setMultiSelect(OnSelectionConfirmListener confirmListener, List<Integer> selectedIndices) {
        this.confirmListener = confirmListener;
        multiSelect = true;
        this.selectedIndices = selectedIndices;
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogWindowHelper.setup(this);
    }

    @Override
    protected void initView() {
        binding.title.setText(title);
        binding.cancel.setOnClickListener(this::onCancelClick);
        binding.list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        ChoiceAdapter adapter = new ChoiceAdapter(items, this::onItemClick);
        adapter.setSelection(multiSelect, selectedIndices);
        binding.list.setAdapter(adapter);
        // Multi mode hides cancel and shows confirm in its place.
        if (multiSelect) {
            binding.cancel.setVisibility(View.GONE);
            binding.confirm.setVisibility(View.VISIBLE);
            binding.confirm.setOnClickListener(this::onConfirmClick);
        }
    }

    @Override
    protected void initData() {

    }

    public interface OnSelectionConfirmListener {
        void onSelectionConfirmed(List<Integer> indices);
    }

    public static class ChoiceAdapter extends RecyclerView.Adapter<ChoiceViewHolder> {

        List<String> items;
        OnItemClickListener listener;
        boolean multiSelect;
        List<Integer> selected;

        public ChoiceAdapter(List<String> items, OnItemClickListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLabelBinding b = FrameLabelBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new ChoiceViewHolder(b.getRoot(), b);
        }

        public void setSelection(boolean multiSelect, List<Integer> selected) {
            this.multiSelect = multiSelect;
            this.selected = selected;
        }

        @Override
        public void onBindViewHolder(ChoiceViewHolder holder, int position) {
            holder.binding.label.setText(items.get(position));
            // The position is captured when the row is bound, and the click listener is replaced
            // each time the holder is rebound.
            holder.binding.label.setOnClickListener((v)-> {
                onItemClicked(position, v);
            });
            // Colors are set only in multi mode, one for selected rows and another for the rest.
            // In single mode the layout's own color is kept.
            if (multiSelect) {
                if (selected.contains(position)) {
                    holder.binding.label.setTextColor(0xFF0074FF);
                } else {
                    holder.binding.label.setTextColor(0xFF27314A);
                }
            }
        }

        private void onItemClicked(int position, View v) {
            if (multiSelect) {
                // Each tap toggles the index. For example, with [0, 2] selected, tapping row 2
                // leaves [0], and tapping row 1 then gives [0, 1].
                if (selected.contains(position)) {
                    // The Integer cast makes this remove the value, not the element at that index.
                    selected.remove((Integer) position);
                } else {
                    selected.add(position);
                }
                // Rebinds only this row so that its color matches the new state.
                notifyItemChanged(position);
            } else {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static class ChoiceViewHolder extends RecyclerView.ViewHolder {

        FrameLabelBinding binding;

        public ChoiceViewHolder(@NonNull View itemView, FrameLabelBinding binding) {
            super(itemView);

            this.binding = binding;
        }
    }

}
