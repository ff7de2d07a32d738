/*
 * Lets the user name a new group and choose a parent group for it. Tapping the parent selector
 * fetches the group tree from the server, flattens it depth-first and shows it in a
 * GroupPickerFragment. The picker reports the choice through onGroupSelected, which stores the id
 * in parentId and shows the name. Save checks that a parent was chosen and a name was typed, then
 * sends the create request. On success it toasts, posts a CreateNewGroupEvent and closes; loadData
 * is empty, so nothing is fetched until the selector is tapped.
 */
package com.elreno.cloud.activity.group;

import core.ApiServiceLocator;
import core.EventBus;

import util.RxSchedulers;
import util.ToastUtil;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.binding.ChooseParentGroupBinding;
import app.dialog.GroupPickerFragment;
import app.network.CloudApiService;
import app.network.ResponseObserver;

import com.elreno.cloud.BaseActivity;
import com.elreno.cloud.R;
import com.elreno.cloud.model.Group;
import com.elreno.cloud.model.ParentGroup;
import com.elreno.cloud.model.event.CreateNewGroupEvent;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseParentGroupActivity extends BaseActivity<ChooseParentGroupBinding> implements GroupPickerFragment.OnGroupSelectedListener {
    /**
     * Filled from the flattened tree on each successful load: cleared first, so repeated taps on
     * the selector never stack duplicate entries.
     */
    List<Group> groups = new ArrayList<>();
    /**
     * -1 means no parent has been chosen yet. onSaveClick refuses to save while it is -1, and
     * createGroup adds p_id only when it is above -1.
     */
    int parentId = -1;

    /**
     * Builds a string-only request map: name always, and p_id as the decimal text of parentId, so
     * parentId 7 is sent as "7".
     */
    private void createGroup(String name) {
        HashMap hashMap = new HashMap();
        hashMap.put("name", name);
        if (this.parentId > -1) {
            hashMap.put("p_id", parentId + "");
        }
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).createGroup(hashMap).compose(RxSchedulers.mainThread()).subscribe(new ResponseObserver<Object>() {
            @Override
            public void onError(Throwable th) {
                ToastUtil.INSTANCE.show(context, th.getMessage());
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Every request in this file hands its subscription to addDisposable on the
                // activity.
                addDisposable(disposable);
            }

            @Override
            public void onSuccess(Object obj) {
                ToastUtil.INSTANCE.show(context, context.getString(R.string.tv_hint_add_group_success));
                // The event is posted before this screen closes, so EventBus observers elsewhere can
                // react to the new group.
                EventBus.Companion.getInstance().post(new CreateNewGroupEvent());
                finish();
            }
        });
    }

    private void loadParentGroups() {
        ApiServiceLocator.INSTANCE.create(CloudApiService.class).selectGroupMenu().compose(RxSchedulers.mainThread()).subscribe(new ResponseObserver<List<ParentGroup>>() {
            @Override
            public void onError(Throwable th) {
                // A failed load closes the whole screen, not just the loading indicator.
                ToastUtil.INSTANCE.show(context, getString(R.string.tv_error_group_list_failed));
                hideLoading();
                finish();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
                // The loading indicator starts at subscribe time and is hidden in both onSuccess
                // and onError.
                showLoading();
            }

            @Override
            public void onSuccess(List<ParentGroup> list) {
                hideLoading();
                groups.clear();
                groups.addAll(flattenGroups(list));
                // A new picker is built on every successful load with this activity as its
                // listener, so the pick arrives in onGroupSelected.
                new GroupPickerFragment(ChooseParentGroupActivity.this, groups).show(ChooseParentGroupActivity.this);
            }
        });
    }

    private void onSaveClick(View view) {
        String name = binding.nameInput.getText().toString();
        // The parent check runs first, so with neither a parent nor a name only the choose-group
        // hint appears.
        if (parentId == -1) {
            ToastUtil.INSTANCE.show(context, getString(R.string.tv_hint_choose_group));
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.INSTANCE.show(context, getString(R.string.tv_hint_edit_name));
        } else {
            createGroup(name);
        }
    }

    private void onRefreshClick(View view) {
        loadParentGroups();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChooseParentGroupActivity.class));
    }

    @Override
    protected void createBinding() {
        binding = ChooseParentGroupBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.tv_title_add_group));
        binding.saveButton.setOnClickListener(view -> onSaveClick(view));
        // Each tap on the selector refetches the whole tree rather than reusing the groups already
        // held.
        binding.parentSelector.setOnClickListener(view -> onRefreshClick(view));
    }

    @Override
    protected void loadData() {
    }

    // Flattens the group tree into a depth-first list
    List<Group> flattenGroups(List<ParentGroup> list) {
        // Recurses into each node's children right after adding the node. A null list returns an
        // empty list, which ends the recursion at leaves. For A with children B (which holds C)
        // and D, the result is A, B, C, D. Only id and name are kept, so depth is not shown in the
        // picker.
        List<Group> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (ParentGroup parentGroup : list) {
            result.add(new Group(parentGroup.getId(), parentGroup.getName()));
            result.addAll(flattenGroups(parentGroup.getChildren()));
        }
        return result;

    }

    @Override
    public void onGroupSelected(int id, String name) {
        // The label and parentId are set together, so the text on the selector always matches the
        // id that will be sent.
        binding.parentSelector.setText(name);
        parentId = id;
    }
}
