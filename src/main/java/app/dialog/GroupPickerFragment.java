/*
 * Lets the user pick one Group from a list in a dialog. The adapter reports only the tapped row's
 * position to onGroupClick. onGroupClick looks up that Group in the same list, passes its id and
 * name to the OnGroupSelectedListener, and dismisses. The fragment and the adapter hold the same
 * list object, so a position maps straight back to its Group.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.model.Group;

import java.util.List;

import app.binding.DialogGroupBinding;
import app.binding.ItemGroupBinding;
import base.BaseDialogFragment;
import base.OnItemClickListener;
import decoration.DividerDecoration;
import ui.DialogWindowHelper;

public class GroupPickerFragment extends BaseDialogFragment<DialogGroupBinding> {
    List<Group> groups;
    OnGroupSelectedListener listener;
    GroupAdapter groupAdapter;

    /**
     * Both arguments are required, because onGroupClick uses them without null checks.
     */
    public GroupPickerFragment(OnGroupSelectedListener listener, List<Group> groups) {
        this.listener = listener;
        this.groups = groups;
    }

    /**
     * The position indexes the same list the adapter binds from, so row 2 yields groups.get(2).
     */
    private void onGroupClick(int position) {
        Group group = groups.get(position);
        listener.onGroupSelected(group.getId(), group.getName());
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window setup runs in onStart because the dialog's window exists by then.
        DialogWindowHelper.setup(this);
    }

    @Override
    protected void initView() {
        groupAdapter = new GroupAdapter(groups, this::onGroupClick);
        binding.list.setAdapter(groupAdapter);
        binding.list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a divider decoration between the rows.
        binding.list.addItemDecoration(new DividerDecoration(getContext()));
    }

    @Override
    protected DialogGroupBinding createBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DialogGroupBinding.inflate(inflater, parent, attachToParent);
    }

    @Override
    protected void initData() {

    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(int id, String name);
    }

    public static class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {
        List<Group> groups;
        OnItemClickListener listener;

        public GroupAdapter(List<Group> groups, OnItemClickListener listener) {
            this.groups = groups;
            this.listener = listener;
        }

        @NonNull
        @Override
        public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemGroupBinding b = ItemGroupBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new GroupViewHolder(b.getRoot(), b);
        }

        @Override
        public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
            holder.binding.name.setText(groups.get(position).getName());
            // The whole row is clickable, and the position bound here is captured in the lambda.
            holder.itemView.setOnClickListener(v -> {
                onItemClicked(position, v);
            });
        }

        private void onItemClicked(int position, View v) {
            // The adapter calls its listener without a check, so it needs a non-null listener.
            listener.onItemClick(position);
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        ItemGroupBinding binding;

        public GroupViewHolder(@NonNull View itemView, ItemGroupBinding binding) {
            super(itemView);
            this.binding = binding;
        }
    }
}
