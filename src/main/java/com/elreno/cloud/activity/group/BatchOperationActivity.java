/*
 * Lists the devices of one group, 30 per request, lets the user select them, and sends batch
 * requests for the selection. Intent extras pick one of three modes: upload a file to the devices,
 * install an app on them, or a default batch mode with target picker, move, group and buy actions.
 * The activity and its DeviceAdapter share the devices list and selectedMap by reference, so the
 * activity changes them and then notifies the adapter to redraw. When allSelected is true, most
 * actions call a group-wide endpoint keyed by groupId instead of sending a comma-joined list of
 * device ids. Paging runs through loadDevices, with page advanced by the scroll listener and
 * rolled back on failure.
 */
package com.elreno.cloud.activity.group;

import core.ApiServiceLocator;
import core.EventBus;

import util.RxSchedulers;
import util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.BaseActivity;
import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.R;
import com.elreno.cloud.model.DeviceModel;
import com.elreno.cloud.model.event.InstallAppEvent;
import com.elreno.cloud.pay.ProductActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import binding.ActivityBatchOperationBinding;
import binding.ItemDeviceBinding;

import decoration.DividerDecoration;

import app.dialog.OptionPickerDialog;
import app.dialog.ConfirmDialogFragment;

import base.OnItemClickListener;

import loadmore.HeaderWrapperAdapter;
import loadmore.LoadMoreListener;

import app.network.CloudApiService;
import app.network.ResponseObserver;

import io.reactivex.rxjava3.disposables.Disposable;

public class BatchOperationActivity extends BaseActivity<ActivityBatchOperationBinding> {

    /**
     * Read from the "groupId" extra, 0 when missing, and sent with list requests and group-wide
     * actions.
     */
    int groupId;
    /**
     * Last requested page, starting at 1; the load-more listener increments it before requesting.
     */
    int page = 1;
    DeviceAdapter adapter;
    HeaderWrapperAdapter loadMoreAdapter;
    /**
     * True after select-all or once every loaded device is selected one by one; batch actions then
     * switch to group-wide requests and newly loaded pages arrive selected.
     */
    boolean allSelected = false;
    /**
     * Set from intent extras in initViews; if both are true, upload mode wins because it is
     * checked first.
     */
    boolean isUpload = false, isInstall = false;
    /**
     * A device counts as selected only when mapped to true. An absent key and an explicit false
     * both mean unselected; toggleSelectAll and loadDevices write false, while toggleDevice
     * removes the key.
     */
    ArrayMap<DeviceModel, Boolean> selectedMap = new ArrayMap<>();
    /**
     * Shared with DeviceAdapter; it is refilled from page 1 and extended by later pages.
     */
    List<DeviceModel> devices = new ArrayList<>();

    @Override
    protected void createBinding() {
        binding = ActivityBatchOperationBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void loadData() {
        // page is 1 here, so the first load clears the list and sets the empty view.
        loadDevices(page);
    }

    @Override
    protected void initViews() {
        groupId = getIntent().getIntExtra("groupId", 0);
        isUpload = getIntent().getBooleanExtra("is_upload", false);
        isInstall = getIntent().getBooleanExtra("is_install", false);
        // Each branch shows only the controls for its mode; the default branch keeps the move,
        // group and target controls visible.
        if (isUpload) {
            setToolbarTitle(getString(R.string.upload));
            binding.uploadButton.setText(getString(R.string.send));
            binding.selectGroupView.setVisibility(View.GONE);
            binding.selectTargetView.setVisibility(View.GONE);
            binding.moveButton.setVisibility(View.GONE);
            binding.removeButton.setVisibility(View.GONE);
            binding.buyButton.setVisibility(View.GONE);
            binding.uploadBar.setVisibility(View.VISIBLE);
        } else if (isInstall) {
            setToolbarTitle(getString(R.string.upload));
            binding.uploadButton.setVisibility(View.GONE);
            binding.selectGroupView.setVisibility(View.GONE);
            binding.selectTargetView.setVisibility(View.GONE);
            binding.moveButton.setVisibility(View.GONE);
            binding.removeButton.setVisibility(View.GONE);
            binding.buyButton.setVisibility(View.GONE);
            binding.uploadBar.setVisibility(View.GONE);
            binding.installButton.setVisibility(View.VISIBLE);
        } else {
            setToolbarTitle(getString(R.string.batch_operation));
            binding.uploadBar.setVisibility(View.GONE);
            binding.uploadButton.setVisibility(View.GONE);
            binding.removeButton.setVisibility(View.GONE);
            binding.buyButton.setVisibility(View.GONE);
            // Privacy mode hides the buy action entirely, so no click listener is set.
            if (CloudApplication.getInstance().isPrivacyMode()) {
                binding.buyButton.setVisibility(View.GONE);
            } else {
                binding.buyButton.setVisibility(View.VISIBLE);
                binding.buyButton.setOnClickListener(v -> onClickBuy(v));
            }
        }
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        binding.recyclerView.addItemDecoration(new DividerDecoration(context));
        // specialMode is true in upload and install modes; the adapter then colours device names
        // by isQishuo.
        adapter = new DeviceAdapter(devices, selectedMap, index -> {
            toggleDevice(index);
        }, isUpload || isInstall);
        loadMoreAdapter = new HeaderWrapperAdapter(adapter);
        binding.recyclerView.setAdapter(loadMoreAdapter);
        // Each load-more request asks for the next page and shows the loading state in the footer
        // until loadDevices sets idle or no-more.
        binding.recyclerView.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadDevices(++page);
                loadMoreAdapter.setLoadState(HeaderWrapperAdapter.STATE_LOADING);
            }
        });

        binding.uploadButton.setOnClickListener(v -> onClickUpload(v));
        binding.selectAllIcon.setOnClickListener(v -> onSelectAllIconClick(v));
        binding.selectAllRow.setOnClickListener(v -> onSelectAllClick(v));
        binding.installButton.setOnClickListener(v -> onClickInstallSubmit(v));
        binding.moveButton.setOnClickListener(v -> onClickMoveDialog(v));
        binding.removeButton.setOnClickListener(v -> onClickRemoveDialog(v));
        binding.selectTargetView.setOnClickListener(v -> onClickSelectTarget(v));
        binding.selectGroupView.setOnClickListener(v -> onClickSelectGroup(v));
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        ItemDeviceBinding binding;

        public DeviceViewHolder(@NonNull View itemView, ItemDeviceBinding binding) {
            super(itemView);
            this.binding = binding;
        }
    }

    /**
     * Binds one row per device, showing its name and remaining time, and reads each row's check
     * state from the shared selectedMap.
     */
    public static class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
        List<DeviceModel> devices;
        ArrayMap<DeviceModel, Boolean> selectedMap;
        OnItemClickListener clickListener;
        /**
         * Read once in the constructor, so a privacy-mode change while the screen is open is not
         * shown until it is recreated.
         */
        boolean privacyMode = false;
        boolean normalMode = false;

        public DeviceAdapter(List<DeviceModel> devices,
                             ArrayMap<DeviceModel, Boolean> selectedMap,
                             OnItemClickListener clickListener,
                             boolean specialMode) {
            this.devices = devices;
            this.selectedMap = selectedMap;
            this.clickListener = clickListener;
            this.normalMode = !specialMode;
            privacyMode = CloudApplication.getInstance().isPrivacyMode();
        }

        private void onItemClick(int position, View v) {
            // The listener gets the position only; the activity looks the device up in its own
            // list.
            clickListener.onItemClick(position);
        }

        public String formatString(Context context, int stringId, String param) {
            return String.format(context.getString(stringId), param);
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            DeviceModel device = devices.get(position);
            String name = device.getDeviceRemark();
            // An empty remark falls back to the serial number.
            if (TextUtils.isEmpty(name)) {
                name = device.getDeviceSn();
            }
            // In privacy mode the row shows a formatted placeholder built from the serial number
            // instead of the remark.
            holder.binding.deviceName.setText(privacyMode ? formatString(holder.itemView.getContext(), R.string.device_name_holder, device.getDeviceSn()) : name);
            holder.binding.remainingTime.setText(formatString(holder.itemView.getContext(), R.string.device_time_remaining, device.getRemainingTime()));
            holder.binding.remainingTime.setVisibility(privacyMode ? View.GONE : View.VISIBLE);
            // Only outside normal mode, that is in upload or install mode, are isQishuo devices
            // drawn in a lighter colour.
            if (!normalMode) {
                holder.binding.deviceName.setTextColor(device.isQishuo() ? 0xFFB2B2B2 : 0xFF27314A);
            }
            // A null result means the key is absent, which counts as unselected like an explicit
            // false.
            Boolean selected = selectedMap.get(device);
            if (selected != null && selected) {
                holder.binding.checkIcon.setImageResource(R.mipmap.ic_check);
            } else {
                // The unchecked look uses a background with no image, while the checked look sets
                // the image only.
                holder.binding.checkIcon.setBackgroundResource(R.mipmap.ic_uncheck_60);
                holder.binding.checkIcon.setImageDrawable(null);
            }
            // The position is captured when the row is bound, so the listener is replaced on every
            // rebind.
            holder.binding.getRoot().setOnClickListener(v -> onItemClick(position, v));
        }

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemDeviceBinding binding = ItemDeviceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            DeviceViewHolder holder = new DeviceViewHolder(binding.getRoot(), binding);
            return holder;
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }

    /** Qishuo devices can not be used for upload or install. */
    private boolean unsupported(DeviceModel device) {
        // In the default batch mode this is always false, so every device can be selected there.
        return device.isQishuo() && (isUpload || isInstall);
    }

    private void toggleDevice(int index) {
        DeviceModel device = devices.get(index);
        if (unsupported(device)) {
            // Qishuo devices can not be used for upload or install.
            ToastUtil.INSTANCE.show(context, "暂不支持");
            return;
        }
        // Selecting puts true; deselecting removes the key instead of storing false.
        Boolean selected = selectedMap.get(device);
        if (selected == null || !selected) {
            selectedMap.put(device, true);
        } else {
            selectedMap.remove(device);
        }
        updateSelectAllState();
        // Only the tapped row is rebound, with a payload, rather than the whole list.
        loadMoreAdapter.notifyItemChanged(index, 1);
    }

    private void onClickSelectGroup(View view) {
        String ids = getSelectedIds();
        if (TextUtils.isEmpty(ids)) {
            ToastUtil.INSTANCE.show(context, getString(R.string.select_a_device));
            return;
        }
        // With all selected, the group screen receives "all" instead of the id list.
        if (allSelected) {
            GroupActivity.startWithDevice(context, false, "all");
        } else {
            GroupActivity.startWithDevice(context, false, ids);
        }
    }

    public static void start(Context context, int groupId) {
        Intent intent = new Intent(context, BatchOperationActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    public static void startUpload(Context context, int groupId, int fileId) {
        Intent intent = new Intent(context, BatchOperationActivity.class);
        intent.putExtra("is_upload", true);
        intent.putExtra("groupId", groupId);
        // Read back by uploadFile; without it uploadFile uses -1 and returns without sending.
        intent.putExtra("file_id", fileId);
        context.startActivity(intent);
    }

    public static void startInstall(Context context, int groupId, int appId) {
        Intent intent = new Intent(context, BatchOperationActivity.class);
        intent.putExtra("is_install", true);
        // Read back by submitInstall with -1 as the default.
        intent.putExtra("app_id", appId);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    private void onSelectAllClick(View view) {
        toggleSelectAll();
    }

    private void onSelectAllIconClick(View view) {
        toggleSelectAll();
    }

    /**
     * Writes an explicit true or false for every loaded device, so deselecting leaves false
     * entries rather than removing keys. In upload or install mode, Qishuo devices stay false.
     */
    private void toggleSelectAll() {
        // The flag flips whatever the current per-row selection is, so a partly selected list
        // becomes fully selected on the first tap.
        allSelected = !allSelected;
        binding.selectAllIcon.setImageResource(allSelected ? R.mipmap.ic_check : R.mipmap.ic_uncheck_60);
        for (DeviceModel device : devices) {
            // Devices on pages not yet loaded get no entry here; loadDevices selects them as they
            // arrive.
            selectedMap.put(device, allSelected && !unsupported(device));
        }
        loadMoreAdapter.notifyDataSetChanged();
    }

    /**
     * Recomputes allSelected after a single tap. It is true only when the map has one key per
     * loaded device and every value is true. For example, with 30 loaded and 29 tapped on, 29 keys
     * differ from 30 and the result is false; tapping the last one gives 30 true keys and the
     * result is true.
     */
    private void updateSelectAllState() {
        ArrayList<DeviceModel> keys = new ArrayList<>(selectedMap.keySet());
        // After a select-all and deselect-all, the map holds false entries, so the sizes can match
        // and the loop below decides.
        if (keys.size() == devices.size()) {
            allSelected = true;
            for (DeviceModel model : keys) {
                Boolean selected = selectedMap.get(model);
                if (selected == null || !selected) {
                    allSelected = false;
                }
            }
        } else {
            allSelected = false;
        }
        binding.selectAllIcon.setImageResource(allSelected ? R.mipmap.ic_check : R.mipmap.ic_uncheck_60);
    }

    public void loadDevices(int page) {
        // The loader shows for every page request and is hidden in both onSuccess and onError.
        showLoading();
        // Requests page number page with 30 devices per page, filtered by groupId.
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).getDeviceList(page, 30, groupId)
                .observeOn(RxSchedulers.main()).subscribe(new ResponseObserver<List<DeviceModel>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(List<DeviceModel> data) {
                        hideLoading();
                        // Only the first page clears the list and decides between the empty view
                        // and the list.
                        if (page == 1) {
                            devices.clear();
                            if (data == null || data.size() == 0) {
                                binding.emptyView.setVisibility(View.VISIBLE);
                                binding.recyclerView.setVisibility(View.GONE);
                            } else {
                                binding.emptyView.setVisibility(View.GONE);
                                binding.recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                        // An empty or null page marks the end of the list so that no further pages
                        // are requested.
                        if (data == null || data.size() == 0) {
                            loadMoreAdapter.setLoadState(HeaderWrapperAdapter.STATE_NO_MORE);
                        } else {
                            loadMoreAdapter.setLoadState(HeaderWrapperAdapter.STATE_IDLE);
                            int start = devices.size();
                            devices.addAll(data);
                            // With select-all on, the new rows are selected as toggleSelectAll
                            // would have selected them.
                            for (DeviceModel device : data) {
                                selectedMap.put(device, allSelected && !unsupported(device));
                            }
                            // The range starts at the previous size. For example, with 30 loaded
                            // and 30 more received, items 30 to 59 are inserted. Page 1 redraws
                            // the whole list, so that it opens at its top.
                            if (page == 1) {
                                loadMoreAdapter.notifyDataSetChanged();
                            } else {
                                loadMoreAdapter.notifyItemRangeInserted(start, data.size());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // A failed further page is asked for again on the next load-more.
                        if (page > 1) {
                            // The parameter page shadows the field, so the field is set through
                            // the outer instance. For example, if page 3 fails the field becomes
                            // 2, and the next load-more asks for page 3 again.
                            BatchOperationActivity.this.page = page - 1;
                            loadMoreAdapter.setLoadState(HeaderWrapperAdapter.STATE_IDLE);
                        }
                        // Shown for any failure, including page 1, where the list is left as it
                        // was before the request.
                        ToastUtil.INSTANCE.show(context, e.getMessage());
                    }
                });
    }

    /**
     * Joins the ids of devices mapped to true with commas and drops the trailing comma. For
     * example, ids 7 and 12 true and 9 false give "7,12". The order follows the map's keys, not
     * necessarily the list. It returns an empty string when nothing is selected, and callers test
     * that with TextUtils.isEmpty.
     */
    public String getSelectedIds() {
        ArrayList<DeviceModel> keys = new ArrayList<>(selectedMap.keySet());
        if (keys.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder("");
        for (DeviceModel model : keys) {
            Boolean selected = selectedMap.get(model);
            if (selected != null && selected) {
                builder.append(model.getId());
                builder.append(",");
            }
        }
        if (builder.length() > 0) {
            builder.replace(builder.length() - 1, builder.length(), "");
        }
        return builder.toString();
    }

    private void onTargetPicked(int target) {
        applyToTarget(target);
    }

    private void onClickSelectTarget(View view) {
        if (TextUtils.isEmpty(getSelectedIds())) {
            ToastUtil.INSTANCE.show(context, getString(R.string.select_a_device));
            return;
        }
        // The picked index is passed to applyToTarget as the target value.
        new OptionPickerDialog(index -> onTargetPicked(index), false).show(this);
    }

    private void applyToTarget(int target) {
        // With all selected, the group-wide call sends groupId and ignores the individual ids.
        if (allSelected) {
            ApiServiceLocator.INSTANCE.create(CloudApiService.class).batchRecoveryDeviceByGroup(1, target, groupId)
                    .observeOn(RxSchedulers.main()).subscribe(new ResponseObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            ToastUtil.INSTANCE.show(context, getString(R.string.settings_success));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        } else {
            // The selection is checked again because the dialog may have stayed open while it
            // changed.
            String ids = getSelectedIds();
            if (TextUtils.isEmpty(ids)) {
                ToastUtil.INSTANCE.show(context, getString(R.string.select_a_device));
                return;
            }
            ApiServiceLocator.INSTANCE.create(CloudApiService.class).batchRecoveryDevice(ids, target)
                    .observeOn(RxSchedulers.main()).subscribe(new ResponseObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            ToastUtil.INSTANCE.show(context, getString(R.string.settings_success));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    private void onClickMoveDialog(View view) {
        if (TextUtils.isEmpty(getSelectedIds())) {
            ToastUtil.INSTANCE.show(context, getString(R.string.select_a_device));
            return;
        }
        // The request is sent only after the user confirms in the dialog.
        new ConfirmDialogFragment(getString(R.string.will_move_all_the_remaining_time_do_you_want_to_continue), () -> {
            moveDevices();
        }).show(this);
    }

    private void moveDevices() {
        // With all selected, one group-wide request is sent with groupId; otherwise the
        // comma-joined ids are sent.
        if (allSelected) {
            ApiServiceLocator.INSTANCE.create(CloudApiService.class).rebootBatchDeviceByGroup(1, groupId)
                    .observeOn(RxSchedulers.main()).subscribe(new ResponseObserver<Object>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onSuccess(Object data) {
                    ToastUtil.INSTANCE.show(context, getString(R.string.move_operation_completed));
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        } else {
            String ids = getSelectedIds();
            if (TextUtils.isEmpty(ids)) {
                ToastUtil.INSTANCE.show(context, getString(R.string.select_a_device));
                return;
            }
            ApiServiceLocator.INSTANCE.create(CloudApiService.class).rebootBatchDevice(ids)
                    .observeOn(RxSchedulers.main()).subscribe(new ResponseObserver<Object>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    addDisposable(disposable);
                }

                @Override
                public void onSuccess(Object data) {
                    ToastUtil.INSTANCE.show(context, getString(R.string.move_operation_completed));
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    private void onClickRemoveDialog(View view) {
        if (TextUtils.isEmpty(getSelectedIds())) {
            ToastUtil.INSTANCE.show(context, getString(R.string.select_a_device));
            return;
        }
        // removeDevices runs only after confirmation.
        new ConfirmDialogFragment(getString(R.string.device_remove_all_files_uploaded_confirm), () -> {
            removeDevices();
        }).show(this);
    }

    private void removeDevices() {
        // With all selected the cleanup goes to the whole group; otherwise only to the selected
        // ids.
        if (allSelected) {
            ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                    .batchCleanUpProcessByGroup(1, groupId).observeOn(RxSchedulers.main())
                    .subscribe(new ResponseObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            ToastUtil.INSTANCE.show(context, getString(R.string.cleanup_process_issued));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        } else {
            String ids = getSelectedIds();
            if (TextUtils.isEmpty(ids)) {
                ToastUtil.INSTANCE.show(context, getString(R.string.select_a_device));
                return;
            }
            ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                    .batchCleanUpProcess(ids).observeOn(RxSchedulers.main())
                    .subscribe(new ResponseObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            ToastUtil.INSTANCE.show(context, getString(R.string.cleanup_process_issued));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    private void onClickUpload(View view) {
        // The button is hidden outside upload mode, and this check also keeps clicks from acting
        // there.
        if (isUpload) {
            String ids = getSelectedIds();
            if (TextUtils.isEmpty(ids)) {
                ToastUtil.INSTANCE.show(context, getString(R.string.select_a_device));
                return;
            }
            uploadFile();
        }
    }

    private void onClickInstallSubmit(View view) {
        submitInstall();
    }

    private void submitInstall() {
        // With all selected, the params name the app and the group but no device ids, so the
        // install covers the group.
        if (allSelected) {
            HashMap<String, String> params = new HashMap<>();
            params.put("app_id", getIntent().getIntExtra("app_id", -1) + "");
            // The group id is read again from the intent, with -1 rather than 0 as the default.
            params.put("g_id", getIntent().getIntExtra("groupId", -1) + "");
            ApiServiceLocator.INSTANCE.create(CloudApiService.class).installApp(params)
                    .observeOn(RxSchedulers.main()).subscribe(new ResponseObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            ToastUtil.INSTANCE.show(context, getString(R.string.install_issued));
                            // On success the event is posted and the screen closes, so other
                            // screens can react to the issued install.
                            EventBus.Companion.getInstance().post(new InstallAppEvent());
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        } else {
            String ids = getSelectedIds();
            if (TextUtils.isEmpty(ids)) {
                ToastUtil.INSTANCE.show(context, getString(R.string.select_a_device));
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("app_id", getIntent().getIntExtra("app_id", -1) + "");
            params.put("g_id", getIntent().getIntExtra("groupId", -1) + "");
            // Only this branch adds d_ids, the comma-joined device ids from getSelectedIds.
            params.put("d_ids", ids);
            ApiServiceLocator.INSTANCE.create(CloudApiService.class).installApp(params)
                    .observeOn(RxSchedulers.main()).subscribe(new ResponseObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            ToastUtil.INSTANCE.show(context, getString(R.string.install_issued));
                            EventBus.Companion.getInstance().post(new InstallAppEvent());
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    private void onClickBuy(View view) {
        if (TextUtils.isEmpty(getSelectedIds())) {
            ToastUtil.INSTANCE.show(context, getString(R.string.select_a_device));
            return;
        }

        // Collects the same true entries as getSelectedIds, but as an Integer list for
        // ProductActivity.
        ArrayList<DeviceModel> keys = new ArrayList<>(selectedMap.keySet());
        if (keys.size() == 0) {
            ToastUtil.INSTANCE.show(context, getString(R.string.select_a_device));
        }
        ArrayList<Integer> ids = new ArrayList<>();
        for (DeviceModel model : keys) {
            Boolean selected = selectedMap.get(model);
            if (selected != null && selected) {
                ids.add(model.getId());
            }
        }
        // allSelected is passed along so the product screen knows whether the whole selection was
        // chosen by select-all.
        ProductActivity.Companion.start(context, ids, false, allSelected);
    }

    public void uploadFile() {
        HashMap<String, String> params = new HashMap<>();
        // A missing "file_id" extra returns -1, and the method then returns without a request or
        // message.
        int fileId = getIntent().getIntExtra("file_id", -1);
        if (fileId == -1) {
            return;
        }
        // With all selected the group is sent as g_ids; otherwise the selected devices are sent as
        // d_ids, with the file id in ids in both cases.
        if (allSelected) {
            params.put("g_ids", groupId + "");
            params.put("ids", fileId + "");
            ApiServiceLocator.INSTANCE.create(CloudApiService.class).issueUploadFileToSdcard(params)
                    .observeOn(RxSchedulers.main()).subscribe(new ResponseObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onSuccess(Object data) {
                            ToastUtil.INSTANCE.show(context, getString(R.string.upload_issued));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        } else {
            String ids = getSelectedIds();
            if (TextUtils.isEmpty(ids)) {
                ToastUtil.INSTANCE.show(context, getString(R.string.select_a_device));
                return;
            }
            params.put("d_ids", ids);
            params.put("ids", fileId + "");
            ApiServiceLocator.INSTANCE.create(CloudApiService.class).issueUploadFileToSdcard(params)
                .observeOn(RxSchedulers.main()).subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        ToastUtil.INSTANCE.show(context, getString(R.string.upload_issued));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
        }
    }
}
