/*
 * Lists one group's devices in a paged RecyclerView, in one of two modes chosen by the key_type
 * extra. In type 1, tapping a device opens GroupActivity to move it, the empty view opens an edit
 * or delete dialog for the group, and the heading opens another MemberActivity in type 2. In type
 * 2, rows show a check icon backed by the selected map, and the heading sends all selected ids
 * with this group's id in one setDeviceGroup call. loadDevices fetches pages of 30; page 1 reloads
 * on every onResume, and a scroll listener fetches later pages, with the counter kept in page.
 */
package com.elreno.cloud.activity.group;

import core.ApiServiceLocator;

import util.RxSchedulers;
import util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.DeviceItemBinding;
import app.binding.RecyclerListBinding;
import app.dialog.ActionDialogFragment;
import app.dialog.ConfirmDialogFragment;
import app.dialog.InputDialogFragment;
import app.network.CloudApiService;
import app.network.ResponseObserver;

import com.elreno.cloud.BaseActivity;
import com.elreno.cloud.R;
import com.elreno.cloud.model.DeviceModel;

import decoration.DividerDecoration;

import io.reactivex.rxjava3.disposables.Disposable;

import loadmore.LoadMoreListener;
import loadmore.HeaderWrapperAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import base.OnItemClickListener;

public class MemberActivity extends BaseActivity<RecyclerListBinding> implements ActionDialogFragment.ActionListener {
    DeviceAdapter adapter;
    /**
     * From the key_id extra, -1 when absent. It goes into every list request and into the g_id,
     * rename and delete calls.
     */
    int groupId;
    /**
     * Wraps adapter and is the adapter set on the RecyclerView, so every notify call goes through
     * it.
     */
    private HeaderWrapperAdapter wrapperAdapter;
    /**
     * The last page number requested.
     */
    int page = 1;
    /**
     * Shared with DeviceAdapter, so changes here show after a notify on wrapperAdapter.
     */
    private List<DeviceModel> devices = new ArrayList<>();
    /**
     * 1 or 2 in the shown code, defaulting to 1. It is also sent to getGroupDeviceList, so each
     * mode asks the server for its own list.
     */
    int type = 1;
    /**
     * Shared with DeviceAdapter, which reads it when binding. Keys are DeviceModel objects, so
     * lookups depend on DeviceModel's equals and hashCode.
     */
    HashMap<DeviceModel, Boolean> selected = new HashMap<>();

    private void onDeviceClick(int position) {
        DeviceModel deviceModel = this.devices.get(position);
        if (this.type == 1) {
            // In type 1 a tap moves one device: GroupActivity gets that device's id as text and is
            // not in manager mode.
            GroupActivity.startWithDevice(this.context, false, deviceModel.getId() + "");
            return;
        }
        // Only selected devices are kept in the map
        Boolean bool = this.selected.get(deviceModel);
        if (bool == null) {
            this.selected.put(deviceModel, true);
        } else {
            this.selected.remove(deviceModel);
        }
        // Only that row is refreshed, so its checkbox icon matches the map.
        this.wrapperAdapter.notifyItemChanged(position, 1);
    }

    private void onAddClick(View view) {
        // Acts only in type 1; in type 2, initViews hides the view this is attached to.
        if (this.type == 1) {
            new ActionDialogFragment(this).show(this);
        }
    }

    private void onBatchConfirm(View view) {
        if (this.type == 1) {
            // In type 1 the heading opens this same screen for the same group in type 2, where
            // devices are picked.
            startWithType(this.context, getString(R.string.tv_choose_to_add), this.groupId, 2);
        } else if (this.selected.size() == 0) {
            ToastUtil.INSTANCE.show(this.context, getString(R.string.tv_hint_choose_devices));
        } else {
            HashMap hashMap = new HashMap();
            // Ids are joined with commas in the HashMap's iteration order, not tap order: selected
            // ids 5, 9 and 12 give something like "5,9,12". The first id seeds the builder and
            // each later one is prefixed with a comma.
            List<DeviceModel> selectedDevices = new ArrayList<>(this.selected.keySet());
            StringBuilder sb = new StringBuilder(selectedDevices.get(0).getId() + "");
            for (int i = 1; i < selectedDevices.size(); i++) {
                sb.append(",");
                sb.append(selectedDevices.get(i).getId() + "");
            }
            hashMap.put("ids", sb.toString());
            hashMap.put("g_id", this.groupId + "");
            ApiServiceLocator.INSTANCE.create(CloudApiService.class).setDeviceGroup(hashMap).compose(RxSchedulers.mainThread()).subscribe(new ResponseObserver<Object>() {
                @Override
                public void onError(Throwable th) {
                    ToastUtil.INSTANCE.show(context, th.getMessage());
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onSuccess(Object obj) {
                    ToastUtil.INSTANCE.show(context, getString(R.string.tv_hint_remove_device));
                    // Closing returns to the type 1 screen, whose onResume reloads page 1.
                    MemberActivity.this.finish();
                }
            });
        }
    }

    private void deleteGroup() {
        // Deletes the group by groupId; on success the screen closes with a toast.
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).deleteGroup(this.groupId).compose(RxSchedulers.mainThread()).subscribe(new ResponseObserver<Object>() {
            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(Object obj) {
                ToastUtil.INSTANCE.show(context, getString(R.string.tv_group_removed));
                finish();
            }
        });
    }

    /**
     * name is final so the success callback can set it as the title; the title changes only after
     * the server accepts.
     */
    private void renameGroup(final String name) {
        HashMap hashMap = new HashMap();
        hashMap.put("id", this.groupId + "");
        hashMap.put("name", name);
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).editGroup(hashMap).compose(RxSchedulers.mainThread()).subscribe(new ResponseObserver<Object>() {
            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(Object obj) {
                MemberActivity.this.setToolbarTitle(name);
                ToastUtil.INSTANCE.show(MemberActivity.this.context, MemberActivity.this.getString(R.string.tv_hint_edit_success));
            }
        });
    }

    public static void start(Context context, String title, int groupId) {
        startWithType(context, title, groupId, 1);
    }

    public static void startWithType(Context context, String title, int groupId, int type) {
        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_id", groupId);
        // initViews reads key_type back with a default of 1, so callers that pass nothing else get
        // member mode.
        intent.putExtra("key_type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting page together with loading page 1 makes resume replace the list instead of
        // appending to it.
        this.page = 1;
        loadDevices(1);
    }

    @Override
    protected void createBinding() {
        this.binding = RecyclerListBinding.inflate(getLayoutInflater());
    }



    @Override
    protected void initViews() {
        String stringExtra = getIntent().getStringExtra("key_title");
        // Read before the adapter is built, because DeviceAdapter receives the mode only in its
        // constructor.
        this.type = getIntent().getIntExtra("key_type", 1);
        setToolbarTitle(stringExtra);
        this.groupId = getIntent().getIntExtra("key_id", -1);
        this.adapter = new DeviceAdapter(this.devices, i -> onDeviceClick(i), this.selected, this.type);
        this.wrapperAdapter = new HeaderWrapperAdapter(this.adapter);
        binding.list.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        binding.list.setAdapter(this.wrapperAdapter);
        binding.list.addItemDecoration(new DividerDecoration(this.context));
        binding.list.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request; a failed load steps it back, so the next
                // load-more asks for the same page again.
                MemberActivity.this.page++;
                loadDevices(MemberActivity.this.page);
            }
        });
        // Hiding the empty view in type 2 keeps the group action dialog reachable only in type 1.
        if (this.type == 2) {
            binding.emptyText.setVisibility(View.GONE);
        }
        binding.emptyText.setOnClickListener(view -> onAddClick(view));
        // The heading's text and its click action in onBatchConfirm both depend on type.
        binding.heading.setText(getString(this.type == 1 ? R.string.tv_choose_to_add : R.string.tv_hint_batch_delete_remove));
        binding.heading.setOnClickListener(view -> onBatchConfirm(view));
    }

    /**
     * Asks for 30 devices per page for this group and mode. A null list is ignored. Page 1
     * replaces the list and switches between the empty container and the list; later pages append
     * and set the load state.
     */
    public void loadDevices(final int pageIndex) {
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).getGroupDeviceList(pageIndex, 30, this.groupId, this.type).compose(RxSchedulers.mainThread()).subscribe(new ResponseObserver<List<DeviceModel>>() {
            @Override
            public void onError(Throwable th) {
                // Only pages after the first roll back: a failure on page 3 sets page to 2, while
                // a failure on page 1 leaves page at 1.
                if (pageIndex > 1) {
                    page = pageIndex - 1;
                }
                ToastUtil.INSTANCE.show(context, th.getMessage());
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(List<DeviceModel> list) {
                int size;
                if (list != null) {
                    size = list.size();
                    if (pageIndex == 1) {
                        devices.clear();
                        devices.addAll(list);
                        wrapperAdapter.notifyDataSetChanged();
                        // An empty first page shows the container and hides the list; the early
                        // returns skip the load-state update, which is set only for later pages.
                        if (devices.isEmpty()) {
                            binding.container.setVisibility(View.VISIBLE);
                            binding.list.setVisibility(View.GONE);
                            return;
                        }
                        binding.container.setVisibility(View.GONE);
                        binding.list.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Later pages append. An empty page sets load state 3, and any other page sets
                    // 2. For example, 30 loaded devices plus a page of 12 inserts positions 30 to
                    // 41.
                    if (size == 0) {
                        wrapperAdapter.setLoadState(HeaderWrapperAdapter.STATE_NO_MORE);
                    } else {
                        wrapperAdapter.setLoadState(HeaderWrapperAdapter.STATE_IDLE);
                    }
                    // The old size is taken before addAll so the inserted range starts at the
                    // former end.
                    int size2 = devices.size();
                    devices.addAll(list);
                    wrapperAdapter.notifyItemRangeInserted(size2, size);
                }
            }
        });
    }

    @Override
    public void onEdit() {
        new InputDialogFragment(getString(R.string.tv_edit_group), getString(R.string.tv_edit_group_name), 10, str -> renameGroup(str)).show(this);
    }

    @Override
    public void onSkip() {
        new ConfirmDialogFragment(getString(R.string.tv_hint_remove_group), () -> deleteGroup()).show(this);
    }

    /**
     * Draws DeviceModel rows in one of two modes. Mode 1 shows a delete button, and mode 2 shows a
     * check icon read from the shared selected map. Both click paths pass the row position to the
     * same listener, so MemberActivity decides what a tap means from its own type.
     */
    public static class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
        int mode;
        private OnItemClickListener listener;
        private List<DeviceModel> devices;
        private HashMap<DeviceModel, Boolean> selected;

        public DeviceAdapter(List<DeviceModel> list, OnItemClickListener onItemClickListener, HashMap<DeviceModel, Boolean> selected, int mode) {
            this.mode = 1;
            this.devices = list;
            this.listener = onItemClickListener;
            this.selected = selected;
            this.mode = mode;
        }

        private void onDeleteClick(int i, View view) {
            this.listener.onItemClick(i);
        }

        private void onSelectClick(int i, View view) {
            this.listener.onItemClick(i);
        }

        @Override
        public void onBindViewHolder(DeviceViewHolder deviceViewHolder, final int i) {
            DeviceModel deviceModel = this.devices.get(i);
            deviceViewHolder.binding.snText.setText(deviceModel.getDeviceSn());
            deviceViewHolder.binding.remainingTimeText.setText(deviceModel.getRemainingTime());
            if (this.mode == 1) {
                // In mode 1 only the delete button gets a click listener, not the whole row.
                deviceViewHolder.binding.deleteButton.setOnClickListener(view -> onDeleteClick(i, view));
                deviceViewHolder.binding.selectIcon.setVisibility(View.GONE);
                deviceViewHolder.binding.deleteButton.setVisibility(View.VISIBLE);
                return;
            }
            deviceViewHolder.binding.selectIcon.setVisibility(View.VISIBLE);
            deviceViewHolder.binding.deleteButton.setVisibility(View.GONE);
            Boolean bool = this.selected.get(deviceModel);
            // A device absent from the map or mapped to false shows R.drawable.checkbox; a true
            // entry shows R.mipmap.retry.
            deviceViewHolder.binding.selectIcon.setImageResource((bool == null || !bool.booleanValue()) ? R.drawable.checkbox : R.mipmap.retry);
            // In mode 2 the whole row is clickable, and onDeviceClick toggles the device in
            // selected.
            deviceViewHolder.itemView.setOnClickListener(view -> onSelectClick(i, view));
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            DeviceItemBinding inflateWithParent = DeviceItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
            return new DeviceViewHolder(inflateWithParent.getRoot(), inflateWithParent);
        }

        @Override
        public int getItemCount() {
            List<DeviceModel> list = this.devices;
            return list == null ? 0 : list.size();
        }

        public static class DeviceViewHolder extends RecyclerView.ViewHolder {
            /**
             * Kept so onBindViewHolder can reach snText, remainingTimeText, deleteButton and
             * selectIcon directly.
             */
            DeviceItemBinding binding;

            public DeviceViewHolder(View view, DeviceItemBinding deviceItemBinding) {
                super(view);
                this.binding = deviceItemBinding;
            }
        }
    }

    @Override
    protected void loadData() {

    }
}
