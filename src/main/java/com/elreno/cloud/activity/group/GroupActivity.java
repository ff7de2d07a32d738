/*
 * Shows the server's group list, and turns a tap on a group into one of four actions depending on
 * the intent extras. Those actions are: opening MemberActivity to manage the group, confirming a
 * move of one device or all devices into it, starting a batch upload of a file, or starting a
 * batch app install. The static start helpers write the extras, and initViews reads them into
 * fields, sets the title and add button, and wires an adapter that shares the groups list. Groups
 * reload on every onResume and after a group is created here. An InstallAppEvent on the EventBus
 * closes the screen.
 */
package com.elreno.cloud.activity.group;

import core.ApiServiceLocator;
import core.EventBus;

import util.DensityUtils;
import util.RxSchedulers;
import util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.GroupListBinding;
import app.binding.IconTextPairBinding;
import app.dialog.ConfirmDialogFragment;
import app.dialog.InputDialogFragment;
import app.network.CloudApiService;
import app.network.ResponseObserver;

import com.elreno.cloud.BaseActivity;
import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.R;
import com.elreno.cloud.model.Group;
import com.elreno.cloud.model.event.CreateNewGroupEvent;
import com.elreno.cloud.model.event.InstallAppEvent;

import decoration.DividerDecoration;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import base.OnItemClickListener;

public class GroupActivity extends BaseActivity<GroupListBinding> {
    private GroupAdapter adapter;
    /**
     * Checked first in onGroupClick, so manager mode wins over every other extra.
     */
    boolean isManager = false;
    /**
     * The same list object is held by GroupAdapter; loadGroups refills it in place.
     */
    private List<Group> groups = new ArrayList();
    boolean isUpload = false;
    boolean isInstall = false;
    /**
     * Read from the device_id extra and may be null when startForUpload or startForInstall built
     * the intent. onGroupClick tests it with TextUtils.isEmpty, which accepts null, before
     * anything calls equals on it.
     */
    String deviceId = "";
    /**
     * Filled from the file_id extra at tap time in onGroupClick, not in initViews.
     */
    int fileId = -1;
    /**
     * createGroup adds p_id only when this is above -1.
     */
    int parentId = -1;

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so onBindViewHolder can reach label and secondaryText directly.
         */
        IconTextPairBinding binding;

        public GroupViewHolder(View view, IconTextPairBinding iconTextPairBinding) {
            super(view);
            this.binding = iconTextPairBinding;
        }
    }

    private void removeDevicesFromGroup(Group group) {
        HashMap hashMap = new HashMap();
        // The literal "all" is sent as is_all=1; any other value goes out unchanged as ids, such
        // as the single id MemberActivity passes.
        if (this.deviceId.equals("all")) {
            hashMap.put("is_all", "1");
        } else {
            hashMap.put("ids", this.deviceId);
        }
        // g_id is the tapped group, so the request puts the devices into that group; on success
        // the screen closes.
        hashMap.put("g_id", group.getId() + "");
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
                ToastUtil.INSTANCE.show(context, getString(R.string.tv_hint_remove_device_success));
                GroupActivity.this.finish();
            }
        });
    }

    private void onGroupClick(int position) {
        // Modes are checked in a fixed order: manager, then a non-empty deviceId, then upload,
        // then install; with none of them set, a tap does nothing. For example,
        // startWithDevice(context, false, "42") reaches the confirm dialog.
        final Group group = this.groups.get(position);
        if (this.isManager) {
            MemberActivity.start(this.context, group.getName(), group.getId());
        } else if (!TextUtils.isEmpty(this.deviceId)) {
            // The group name is formatted into the prompt, and the request runs only if the user
            // confirms.
            new ConfirmDialogFragment(String.format(getString(R.string.tv_hint_remove_device_from_group), group.getName()), () -> removeDevicesFromGroup(group)).show(this);
        } else if (this.isUpload) {
            // A group with zero devices is rejected with a hint before the file id is even read.
            if (group.getDeviceNumber() == 0 && this.isUpload) {
                ToastUtil.INSTANCE.show(this.context, getString(R.string.tv_hint_choose_no_device));
            } else if ((this.fileId = getIntent().getIntExtra("file_id", -1)) == -1) {
            } else {
                BatchOperationActivity.startUpload(this.context, group.getId(), this.fileId);
            }
        } else {
            if (this.isInstall) {
                if (group.getDeviceNumber() == 0 && this.isInstall) {
                    ToastUtil.INSTANCE.show(this.context, getString(R.string.tv_hint_choose_no_device));
                    return;
                }
                // The app id is read from the intent on each tap and is not kept in a field; -1
                // means the extra is absent, and the tap is ignored.
                int intExtra = getIntent().getIntExtra("app_id", -1);
                if (intExtra == -1) {
                    return;
                }
                BatchOperationActivity.startInstall(this.context, group.getId(), intExtra);
            }

        }
    }

    /**
     * Reached only through the name dialog shown when the user is not logged in. On success it
     * posts the event and reloads the list itself.
     */
    private void createGroup(String name) {
        HashMap hashMap = new HashMap();
        hashMap.put("name", name);
        if (this.parentId > -1) {
            hashMap.put("p_id", this.parentId + "");
        }
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).createGroup(hashMap).compose(RxSchedulers.mainThread()).subscribe(new ResponseObserver<Object>() {
            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(Object obj) {
                ToastUtil.INSTANCE.show(context, GroupActivity.this.getString(R.string.tv_hint_add_group_success));
                EventBus.Companion.getInstance().post(new CreateNewGroupEvent());
                GroupActivity.this.loadGroups();
            }
        });
    }

    private void loadGroups() {
        // Requests only page 1 with a page size of 100. The list is cleared and refilled rather
        // than reassigned, because the adapter holds this same list object; notifyDataSetChanged
        // then redraws every row.
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).getGroupList(1, 100).compose(RxSchedulers.mainThread()).subscribe(new ResponseObserver<List<Group>>() {
            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(List<Group> list) {
                groups.clear();
                groups.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void createGroupByName(String str) {
        createGroup(str);
    }

    private void onAddGroupClick(View view) {
        // Logged-in users get the full parent-choosing screen; otherwise a name-only dialog
        // creates a group without a parent.
        if (CloudApplication.getInstance().isLoggedIn()) {
            ChooseParentGroupActivity.start(this);
        } else {
            new InputDialogFragment(getString(R.string.tv_title_add_group), getString(R.string.tv_hint_input_group_name), 10, str -> createGroupByName(str)).show(this);
        }
    }

    /**
     * Any InstallAppEvent received while subscribed closes this screen.
     */
    private void onAppInstalled(InstallAppEvent installAppEvent) throws Throwable {
        finish();
    }

    public static void start(Context context, boolean isManager) {
        // Plain entry point: not an upload, and deviceId is the empty string, which onGroupClick
        // treats as no device.
        startWithOptions(context, isManager, false, "");
    }

    public static void startForUpload(Context context, int fileId) {
        // Puts no device_id extra, so deviceId becomes null in initViews and the upload branch is
        // reached.
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra("is_manager", false);
        intent.putExtra("is_upload", true);
        intent.putExtra("file_id", fileId);
        context.startActivity(intent);
    }

    public static void startForInstall(Context context, int appId) {
        // Sets only is_install and app_id; is_manager and is_upload are read back as false by
        // their defaults.
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra("is_install", true);
        intent.putExtra("app_id", appId);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means device counts are fresh after returning from
        // MemberActivity or ChooseParentGroupActivity.
        loadGroups();
    }

    @Override
    protected void createBinding() {
        this.binding = GroupListBinding.inflate(getLayoutInflater());
    }


    @Override
    protected void initViews() {
        this.isManager = getIntent().getBooleanExtra("is_manager", false);
        this.isUpload = getIntent().getBooleanExtra("is_upload", false);
        this.isInstall = getIntent().getBooleanExtra("is_install", false);
        this.deviceId = getIntent().getStringExtra("device_id");
        if (this.isManager) {
            setToolbarTitle(getString(R.string.tv_group_management));
        } else {
            setToolbarTitle(getString(R.string.tv_title_choose_group));
        }
        // The add button exists only in manager mode.
        binding.addButton.setVisibility(this.isManager ? View.VISIBLE : View.GONE);
        binding.list.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        this.adapter = new GroupAdapter(this.groups);
        binding.list.setAdapter(this.adapter);
        binding.list.addItemDecoration(new DividerDecoration(this.context));
        // Setting the listener here, before any data arrives, ensures a tapped row always has a
        // listener to call.
        this.adapter.setOnItemClickListener(i -> onGroupClick(i));
        binding.addButton.setOnClickListener(view -> onAddGroupClick(view));
        // The subscription joins the activity's disposables, so it ends with them.
        addDisposable(EventBus.Companion.getInstance().toObservable(InstallAppEvent.class).compose(RxSchedulers.mainThread()).subscribe(event -> onAppInstalled(event)));
    }

    @Override
    protected void loadData() {
    }

    /**
     * Binds each Group to a label and a device-count line. It forwards taps by position to a
     * listener that must be set before any row is tapped, because onItemClick calls it without a
     * null check.
     */
    public static class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {
        OnItemClickListener listener;
        List<Group> items;

        public GroupAdapter(List<Group> list) {
            this.items = list;
        }

        private void onItemClick(int i, View view) {
            this.listener.onItemClick(i);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder groupViewHolder, final int i) {
            Group group = this.items.get(i);
            groupViewHolder.binding.label.setText(group.getName() + "");
            groupViewHolder.binding.secondaryText.setVisibility(View.VISIBLE);
            // The device count is boxed and formatted into the tv_device_item_desc string
            // resource.
            groupViewHolder.binding.secondaryText.setText(DensityUtils.INSTANCE.formatString(R.string.tv_device_item_desc, Integer.valueOf(group.getDeviceNumber())));
            // The position is captured when the row is bound, and onGroupClick resolves it against
            // groups.
            groupViewHolder.binding.getRoot().setOnClickListener(view -> onItemClick(i, view));
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            IconTextPairBinding inflateWithParent = IconTextPairBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
            return new GroupViewHolder(inflateWithParent.getRoot(), inflateWithParent);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.listener = onItemClickListener;
        }

        @Override
        public int getItemCount() {
            List<Group> list = this.items;
            // A null list shows zero rows.
            return list == null ? 0 : list.size();
        }
    }

    public static void startWithDevice(Context context, boolean isManager, String deviceId) {
        // Used by MemberActivity with one device id as text; upload is always off here.
        startWithOptions(context, isManager, false, deviceId);
    }

    /**
     * Passing "all" as deviceId targets every device.
     */
    public static void startWithOptions(Context context, boolean isManager, boolean isUpload, String deviceId) {
        Intent intent = new Intent(context, GroupActivity.class);
        intent.putExtra("is_manager", isManager);
        intent.putExtra("is_upload", isUpload);
        intent.putExtra("device_id", deviceId);
        context.startActivity(intent);
    }
}
