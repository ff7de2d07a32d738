/*
 * Drives the home screen that lists the user's cloud devices, either as a three-column grid
 * wrapped in a footer adapter or as a horizontal list, with a banner strip, a group picker popup
 * and a more-actions popup. Data arrives from network calls and from event-bus subscriptions,
 * always on the main thread, where the shared devices list is changed and the active adapter is
 * told through updateList. A Handler re-posts its own messages to reload devices every five
 * minutes and, once started, to poll the apply status every 30 seconds, and onPause cancels both.
 * After loads, layout switches and scroll stops, the ids, serials and socket URLs of the visible
 * devices are sent to UpdateDeviceImageService. Image-update events that come back are batched
 * while the list scrolls and flushed as targeted item changes when it stops.
 */
package com.elreno.cloud.home;

import spacing.SpacingDecoration;

import util.PreferenceUtils;
import util.RxSchedulers;
import utils.ScreenUtils;
import util.ToastUtil;

import loadmore.HeaderWrapperAdapter;
import loadmore.LoadMoreListener;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import event.DeviceEvent;

import click.ClickUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.R;
import com.elreno.cloud.RouterActivity;
import com.elreno.cloud.activity.group.BatchOperationActivity;
import com.elreno.cloud.activity.group.GroupActivity;
import com.elreno.cloud.fragment.BindingFragment;
import com.elreno.cloud.model.Apply;
import com.elreno.cloud.model.ApplyResult;
import com.elreno.cloud.model.Banner;
import com.elreno.cloud.model.Banners;
import com.elreno.cloud.model.DeviceModel;
import com.elreno.cloud.model.DeviceType;
import com.elreno.cloud.model.Group;
import com.elreno.cloud.model.NewDevice;
import com.elreno.cloud.model.event.ApplyDialogCloseEvent;
import com.elreno.cloud.model.event.ApplySuccess;
import com.elreno.cloud.model.event.CreateNewGroupEvent;
import com.elreno.cloud.model.event.LoginEvent;
import com.elreno.cloud.model.event.RefreshMobileEvent;
import com.elreno.cloud.model.event.UpdateImageEvent;
import com.elreno.cloud.pay.ProductActivity;
import com.elreno.cloud.service.UpdateDeviceImageService;
import com.elreno.cloud.user.ContactActivity;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import base.OnItemClickListener;
import store.UserStore;

import app.binding.FragmentHomeBinding;

import app.dialog.ApplyResultDialog;
import app.dialog.ConfirmDialogFragment;
import app.dialog.DismissDialog;
import app.dialog.NoRemindDialog;

import decoration.ColumnSpacingDecoration;

import devicesettings.DeviceOptionsFragment;

import app.network.CloudApiService;
import app.network.ResponseObserver;

import core.ApiServiceLocator;
import core.EventBus;

import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.disposables.Disposable;

import device.DeviceGridAdapter;
import device.DeviceListAdapter;

/**
 * Serves as the click listener for the title and more buttons, as the listener of both device
 * adapters and as the callback of DeviceOptionsFragment, so clicks from all of these arrive back
 * here.
 */
public class HomeFragment extends BindingFragment<FragmentHomeBinding> implements View.OnClickListener, DeviceListAdapter.Listener, DeviceOptionsFragment.OptionClickListener {

    /**
     * Written by requestDeviceInfo while a replace request is in flight and read by
     * replaceDevice's success handler. replaceDevice sets it to -1 before each request.
     */
    private int newDeviceId;

    /**
     * Both device adapters are built over the same devices list, so one change to devices plus a
     * notify on the active adapter updates whichever layout is showing.
     */
    DeviceGridAdapter gridAdapter;
    DeviceListAdapter listAdapter;
    /**
     * Wraps gridAdapter to add the load-more footer state; in grid mode every notify goes through
     * this wrapper rather than through gridAdapter.
     */
    HeaderWrapperAdapter headerAdapter;
    /**
     * Added to the RecyclerView by switchToGrid and removed again by switchToList.
     */
    ColumnSpacingDecoration columnSpacingDecoration;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;

    // 全部分组的名称
    private String allGroupName = "";
    /**
     * 0 selects all groups. It is passed as the group filter on every device page request and
     * matches the id of the synthetic first entry built in loadGroups.
     */
    private int groupId = 0;
    private String groupName = "";
    /**
     * GroupAdapter keeps a reference to this same list, so it is cleared and refilled in place and
     * never replaced. After loadGroups succeeds, index 0 is the synthetic all-groups entry.
     */
    private List<Group> groups = new ArrayList<>();
    // 分组弹框
    PopupWindow groupPopup = null;

    // banners
    Banners banners;
    // 设备列表
    List<DeviceModel> devices = new ArrayList<>();
    // 列表布局方式
    boolean isGrid = false;
    // 列表间距
    SpacingDecoration spacingDecoration;

    // 申请结果弹窗
    ApplyResultDialog applyResultDialog;

    /**
     * Created lazily the first time showGroupPopup builds the popup; until then loadGroups and
     * onLogin skip notifying it.
     */
    GroupAdapter groupAdapter = null;

    DeviceOptionsFragment optionsFragment;

    /**
     * Message codes for handler. They differ, so removeMessages on one code cancels only that loop
     * and leaves the other pending.
     */
    int reloadWhat = 2335;
    int applyPollWhat = 2334;

    // 记录不同设备最近一次点击时间，用于防重复快速点击
    HashMap<String, Long> lastClickTimes;
    // 间隔多久不可再次打开
    long repeatIntervalMs = 60 * 1000;

    // 防抖刷新
    HashMap<String, UpdateImageEvent> pendingImageUpdates = new HashMap<>();
    /**
     * Set on every scroll state change and cleared again when the state becomes idle; while it is
     * true, onUpdateImage only queues updates instead of notifying the adapters.
     */
    boolean isScrolling = false;

    // 当前页
    int page = 1;

    /**
     * Created in onViewCreated on the main thread, so its messages are handled there and may touch
     * views and the devices list directly.
     */
    Handler handler;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sizes the placeholder at the top of the layout to the device status bar height so the
        // content starts below it.
        binding.statusBar.getLayoutParams()
                .height = ScreenUtils.INSTANCE
                .getStatusBarHeight(context);

        // Each handled message schedules the next one of the same code, so both loops keep running
        // until onPause removes their pending messages.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                if (msg.what == reloadWhat) {
                    // 重新加载设备列表，每隔一段时间执行一次，刷新最新的设备状态
                    reloadDevices();
                    // Rescheduling after the reload keeps a five-minute cycle; onResume removes
                    // any pending reload before scheduling, so only one reload timer is queued at
                    // a time.
                    scheduleReload();
                } else if (msg.what == applyPollWhat) {
                    pollApplyStatus();
                    // Keeps polling every 30 seconds whatever the result of the poll, until
                    // onPause clears the message.
                    scheduleApplyPoll();
                }
            }
        };

    }

    /**
     * Passes false for attaching, since the container adds the returned root view itself.
     */
    @Override
    public void inflateBinding(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
    }

    /**
     * Starts the first device page with banners and the group list, and routes six event types to
     * their handlers on the main thread; each subscription is registered through addSubscription.
     */
    @Override
    public void loadData() {
        loadFirstPage();

        addSubscription(EventBus.Companion.getInstance()
                .toObservable(RefreshMobileEvent.class)
                .compose(RxSchedulers
                        .mainThread())
                .subscribe(this::onRefreshMobile));

        addSubscription(EventBus.Companion.getInstance()
                .toObservable(DeviceEvent.class)
                .compose(RxSchedulers
                        .mainThread())
                .subscribe(this::onDeviceKeyEvent));

        // Groups are fetched independently of the device page, so the popup can open before or
        // after the devices arrive.
        loadGroups();

        addSubscription(EventBus.Companion.getInstance()
                .toObservable(UpdateImageEvent.class)
                .compose(RxSchedulers.mainThread())
                .subscribe(this::onUpdateImage));

        addSubscription(EventBus.Companion.getInstance()
                .toObservable(LoginEvent.class)
                .compose(RxSchedulers
                        .mainThread())
                .subscribe(this::onLogin));

        addSubscription(EventBus.Companion.getInstance()
                .toObservable(CreateNewGroupEvent.class)
                .compose(RxSchedulers
                        .mainThread())
                .subscribe(this::onGroupCreated));

        addSubscription(EventBus.Companion.getInstance()
                .toObservable(ApplySuccess.class)
                .compose(RxSchedulers
                        .mainThread())
                .subscribe(this::onApplySuccess));

        addSubscription(EventBus.Companion.getInstance()
                .toObservable(ApplyDialogCloseEvent.class)
                .compose(RxSchedulers
                        .mainThread())
                .subscribe(this::onApplyDialogClosed));

    }

    @Override
    public void initViews() {
        // Read from resources here because the synthetic all-groups entry and the title reset in
        // onLogin both reuse this text.
        allGroupName = getString(R.string.home_all_group);
        groupName = allGroupName;

        binding.homeTitle.setText(allGroupName);
        binding.homeTitle.setOnClickListener(this);

        binding.homeMore.setOnClickListener(this);

        // 初始化列表
        gridAdapter = new DeviceGridAdapter(context, devices);
        // Three columns in grid mode.
        gridLayoutManager = new GridLayoutManager(context, 3);

        headerAdapter = new HeaderWrapperAdapter(gridAdapter);

        listAdapter = new DeviceListAdapter(devices, context);
        // List mode scrolls horizontally, one device after another.
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        columnSpacingDecoration = new ColumnSpacingDecoration(context);

        listAdapter.setListener(this);
        gridAdapter.setListener(this);

        // Restores the last chosen layout; switchToGrid and switchToList each write the preference
        // back, so the choice survives restarts.
        isGrid = PreferenceUtils.getInstance().getBoolean("key_grid");
        if (isGrid) {
            switchToGrid();
        } else {
            switchToList();
        }

        // Delegates paging to loadMoreDevices, which ignores the call while the list is still
        // empty.
        binding.deviceList.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreDevices();
            }
        });

        // A second listener, kept apart from paging, tracks scrolling for image updates and
        // visible-device reports.
        binding.deviceList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any state change counts as scrolling; the idle branch below clears it straight
                // away.
                isScrolling = true;

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reports the devices in view once the list settles, so the image service
                    // follows what the user now sees.
                    reportVisibleDevices(false);

                    isScrolling = false;
                    // Flushes the image updates that were queued while the list was moving.
                    if (pendingImageUpdates.size() != 0) {
                        flushPendingImageUpdates();
                    }
                }

            }
        });

        // Turns off change animations so the frequent notifyItemChanged calls for image updates
        // redraw rows in place without a cross-fade.
        if (binding.deviceList.getItemAnimator() != null) {
            ((SimpleItemAnimator) binding.deviceList.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // The buy button appears only when the application-level mode check returns false and the
        // server config enables buying; in any other case the buy text is restyled below as a
        // plain add-device prompt.
        if (!CloudApplication.getInstance().isReviewMode()
                && CloudApplication.getInstance().getConfig().getBuyProduct()) {
            binding.buyButton.setVisibility(View.VISIBLE);
            binding.buyButton.setOnClickListener(this::onBuyClick);

            binding.buyText.setOnClickListener(this::onBuyTextClick);

        } else {

            binding.buyButton.setVisibility(View.GONE);
            // Fallback styling: 13sp grey text, no background, and a camera image in place of the
            // add icon.
            binding.buyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            binding.buyText.setTextColor(0xFF787878);
            binding.buyText.setText(getString(R.string.home_add_device));
            binding.buyText.setBackground(null);

            binding
                    .addImage
                    .setImageResource(R.mipmap.bg_add_camera);
        }

        // The refresh button does not reload data; it only triggers a delayed visible-device
        // report.
        binding.refresh.setOnClickListener(this::onRefreshClick);

        binding.contact.setOnClickListener(this::onContactClick);
    }

    @Override
    public void onShowTips() {
        // Shows the dismissible tips dialog over the host activity.
        new DismissDialog().show(getActivity());
    }

    /**
     * 申请使用权限
     */
    @Override
    public void onPermissionResult(boolean isAllowed) {
        // A refusal only shows a toast; no request is sent.
        if (!isAllowed) {
            ToastUtil.INSTANCE.show(context, getString(R.string.home_permission_request_tips));
            return;
        }
        // notifyHostHidden in onSubscribe is paired with notifyHostShown in both onError and
        // onSuccess, so every finished request restores the host.
        ApiServiceLocator.INSTANCE
                .create(CloudApiService.class)
                .receiveCloudPhone()
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApplyResult>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                        notifyHostHidden();
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyHostShown();

                    }

                    @Override
                    public void onSuccess(ApplyResult applyResult) {
                        notifyHostShown();
                        // Refreshes the permission state before the result is handled, which may
                        // start the 30-second apply poll.
                        checkMobilePermission();

                        // Status 0 shows a toast and reloads the first page; status 1 keeps the
                        // result dialog in applyResultDialog so checkMobilePermission can later
                        // dismiss it; any other status does nothing.
                        switch (applyResult.getStatus()) {
                            case 0:
                                ToastUtil.INSTANCE.show(getContext(), getString(R.string.home_permission_apply_tips));
                                reloadDevices();
                                break;
                            case 1:
                                applyResultDialog = new ApplyResultDialog(applyResult);
                                applyResultDialog.show(getActivity());

                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The title toggles the group popup and the more button opens a new more-actions popup.
        if (id == R.id.home_title) {
            showGroupPopup();
        } else if (id == R.id.home_more) {
            showMorePopup();
        }
    }

    /**
     * Resets the group filter and page, then asks for the first 24 devices and the banners
     * together.
     */
    private void loadFirstPage() {
        groupId = 0;
        page = 1;

        // 同时请求第一页设备和 banner
        ApiServiceLocator.INSTANCE
                .create(CloudApiService.class)
                .getDeviceList(page, 24, groupId)
                .zipWith(ApiServiceLocator.INSTANCE.create(CloudApiService.class).getAdsenseList(1, 15, 1), Pair::new)
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<Pair<List<DeviceModel>, Banners>>() {
                    @Override
                    public void onSuccess(Pair<List<DeviceModel>, Banners> result) {
                        List<DeviceModel> deviceModels = result.first;
                        showBanners(result.second);

                        // An empty later page changes nothing. An empty first page still clears the
                        // list below, after the banners have been applied above.
                        if (deviceModels.size() == 0 && page != 1) {
                            return;
                        }

                        // The first page replaces the list; in list mode the view also jumps back
                        // to the start and the spacing decoration forgets its state.
                        if (page == 1) {
                            devices.clear();

                            if (!isGrid) {
                                linearLayoutManager.scrollToPosition(0);
                                spacingDecoration.reset();
                            }
                        }

                        // fromIndex is taken before addAll. After clear it is 0, so updateList
                        // rebinds everything; for a list of 24 that gets 10 more it would be 24
                        // with count 10.
                        int fromIndex = devices.size();
                        devices.addAll(deviceModels);
                        updateList(fromIndex, deviceModels.size());

                        // Waits one second so the new rows are laid out before the visible range
                        // is measured.
                        refreshVisibleDevicesDelayed();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * A null result is ignored, and a null or empty list leaves the banner view as it was.
     */
    private void showBanners(Banners banners) {
        if (banners == null) {
            return;
        }
        this.banners = banners;
        if (banners.getLists() != null && this.banners.getLists().size() != 0) {
            binding.banner.setVisibility(View.VISIBLE);
            listAdapter.setShowBanner(true);
            // Ties the banner to this fragment's lifecycle, then sets the adapter, indicator and
            // loop time in one chain.
            binding.banner.addBannerLifecycleObserver(this)
                    .setAdapter(new BannerImageAdapter<Banner>(this.banners.getLists()) {
                        private void onBannerClick(View view) {
                            // Opens the link URL that onBindView stored as the image's tag.
                            RouterActivity.open(context, (String) view.getTag());
                        }

                        @Override
                        public void onBindView(BannerImageHolder holder, Banner banner, int position, int size) {
                            Glide
                                    .with(context)
                                    .load(banner.getImageUrl())
                                    .transform(new RoundedCorners(12))
                                    .into(holder.imageView);
                            holder.imageView.setTag(banner.getLinkUrl());
                            holder.imageView.setOnClickListener(this::onBannerClick);
                        }
                    })
                    .setIndicator(new RectangleIndicator(context))
                    .setIndicatorSelectedColor(Color.WHITE)
                    .setIndicatorNormalColor(0x78FFFFFF)
                    .setLoopTime(this.banners.getShowDuration() * 1000);
        }
    }

    /**
     * Does nothing when the application-level mode check returns true. Otherwise a permission of 1
     * restarts the apply poll, and any other value closes a showing apply result dialog.
     */
    private void checkMobilePermission() {
        if (CloudApplication.getInstance().isReviewMode()) {
            return;
        }
        ApiServiceLocator.INSTANCE
                .create(CloudApiService.class)
                .checkCloudMobilePermission()
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<Apply>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(Apply apply) {
                        // 更新权限状态
                        listAdapter.setPermission(apply.getPermission());

                        if (apply
                                .getPermission() == 1) {
                            // 开始轮询权限状态
                            handler.removeMessages(applyPollWhat);
                            scheduleApplyPoll();
                        } else {
                            // 关闭申请结果弹窗
                            if (applyResultDialog != null
                                    && applyResultDialog.getDialog() != null
                                    && applyResultDialog.getDialog().isShowing()) {
                                applyResultDialog.dismiss();
                                // Clearing the reference stops a later check from dismissing the
                                // same dialog again.
                                applyResultDialog = null;
                            }
                        }

                    }

                });
    }

    private void loadGroups() {
        // Asks for the first page of up to 100 groups; only that page is fetched.
        ApiServiceLocator.INSTANCE
                .create(CloudApiService.class)
                .getGroupList(1, 100)
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<Group>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(List<Group> groupList) {
                        // 分组更新
                        groups.clear();
                        // The synthetic entry has id 0, the same value loadFirstPage and onLogin
                        // use for all groups, so picking it shows every device.
                        Group defaultGroup = new Group(0, allGroupName);
                        groups.add(defaultGroup);
                        groups.addAll(groupList);

                        if (groupAdapter != null) {
                            groupAdapter.notifyDataSetChanged();
                        }

                        // A hidden popup is dropped so the next showGroupPopup builds a fresh one
                        // over the updated groups; a popup that is showing is left alone.
                        if (groupPopup != null && !groupPopup.isShowing()) {
                            // 分组有变化，需要更新弹框内容
                            groupPopup = null;
                        }

                    }

                });
    }

    /**
     * 加载设备列表
     *
     * @param pageIndex 页码
     */
    private void loadDevices(final int pageIndex) {
        // Requests one page of 24 devices for the current groupId. page takes pageIndex only on
        // success, so the page counter follows what was actually loaded.
        ApiServiceLocator.INSTANCE
                .create(CloudApiService.class)
                .getDeviceList(pageIndex, 24, groupId)
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<DeviceModel>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A later page that failed is not counted, so the next load-more asks
                        // for it again.
                        if (pageIndex != 1) {
                            // For example a failed page 3 leaves page at 2, and the next
                            // loadMoreDevices steps it back to 3.
                            page = pageIndex - 1;
                        }
                        // Returns the grid footer from loading to idle so a later scroll can try
                        // again.
                        if (isGrid) {
                            headerAdapter.setLoadState(HeaderWrapperAdapter.STATE_IDLE);
                        }
                    }

                    @Override
                    public void onSuccess(List<DeviceModel> deviceModels) {
                        page = pageIndex;

                        // An empty later page leaves the list and its adapters untouched.
                        if (deviceModels.size() == 0 && pageIndex != 1) {
                            // The grid footer tells there is no more.
                            if (isGrid) {
                                headerAdapter.setLoadState(HeaderWrapperAdapter.STATE_NO_MORE);
                            }
                            return;
                        }

                        // Page 1 replaces the list, whether it comes from a group change, a
                        // refresh or the reload timer.
                        if (pageIndex == 1) {
                            devices.clear();

                            if (!isGrid) {
                                linearLayoutManager.scrollToPosition(0);
                                spacingDecoration.reset();
                            }
                        }

                        // As in loadFirstPage, a fromIndex of 0 rebinds everything and any other
                        // value inserts only the new range.
                        int fromIndex = devices.size();
                        devices.addAll(deviceModels);
                        updateList(fromIndex, deviceModels.size());

                        refreshVisibleDevicesDelayed();

                    }

                });
    }

    /**
     * Toggles the group popup. The title background switches to its up arrow first, and the popup
     * view is built once and reused until loadGroups drops it.
     */
    private void showGroupPopup() {
        binding.homeTitle.setBackgroundResource(
                R.drawable.shape_title_bg_up);

        if (groupPopup == null) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.popu_home_group, null, false);
            // Full-screen popup; its mask view closes it when tapped outside the list.
            groupPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RecyclerView groupList = v.findViewById(R.id.home_group);
            View mask = v.findViewById(R.id.home_group_back);

            v.findViewById(R.id.action_group)
                    .setOnClickListener(this::onGroupMenuClick);
            v.findViewById(R.id.action_product)
                    .setOnClickListener(this::onProductMenuClick);

            // The adapter reports a row index, which onGroupSelected looks up in the shared groups
            // list.
            groupAdapter = new GroupAdapter(groups, this::onGroupSelected);
            groupList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            groupList.setAdapter(groupAdapter);

            mask.setOnClickListener(this::onPopupDismiss);

        }
        // The draw listener keeps the popup's title width matched to the home title while the
        // popup is drawn.
        groupPopup
                .getContentView()
                .findViewById(R.id.home_group_title)
                .getViewTreeObserver()
                .addOnDrawListener(popupDrawListener);

        // A second tap on the title closes an open popup and puts back the down arrow.
        if (groupPopup.isShowing()) {
            groupPopup.dismiss();
            binding.homeTitle.setBackgroundResource(R.drawable.shape_title_bg_down);

        } else {
            groupPopup.showAtLocation(binding.getRoot(), Gravity.TOP, 0, 0);
            ScreenUtils.INSTANCE.update(getActivity().getWindow());
        }
    }

    /**
     * Runs on every draw of the popup title and copies the home title's current width onto it,
     * then asks for a new layout so the two titles line up.
     */
    ViewTreeObserver.OnDrawListener popupDrawListener = new ViewTreeObserver.OnDrawListener() {
        @Override
        public void onDraw() {
            View title = groupPopup
                    .getContentView()
                    .findViewById(R.id.home_group_title);

            title.getLayoutParams().width = binding.homeTitle.getWidth();
            title.requestLayout();
        }
    };

    /**
     * Switches the filter to the chosen group and reloads page 1; the list is cleared only when
     * that page succeeds, so a failed load keeps the old devices under the new title.
     */
    private void onGroupSelected(int index) {
        Group group = groups.get(index);
        groupId = group.getId();
        groupName = group.getName();

        binding.homeTitle.setText(groupName);
        page = 1;
        loadDevices(page);

        dismissGroupPopup();
    }

    /**
     * Closes the group popup before opening the product screen.
     */
    private void onProductMenuClick(View view) {
        dismissGroupPopup();
        ProductActivity.Companion.start(context);
    }


    /**
     * Swaps the group popup for the more-actions popup.
     */
    private void onGroupMenuClick(View view) {
        dismissGroupPopup();

        showMorePopup();
    }

    /**
     * Builds a new popup on each call. The icon and label show the layout the toggle would switch
     * to, so grid mode offers the list entry and list mode the grid entry.
     */
    private void showMorePopup() {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.popu_home_more, null, false);
        PopupWindow morePopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView gridIcon = v.findViewById(R.id.grid_icon);
        TextView gridText = v.findViewById(R.id.grid_text);

        if (isGrid) {
            Glide
                    .with(context)
                    .load(R.mipmap.quadruped_home_text_type_line_white)
                    .into(gridIcon);
            gridText.setText(getString(R.string.home_menu_list));
        } else {
            Glide
                    .with(context)
                    .load(R.mipmap.quadruped_home_big_white)
                    .into(gridIcon);
            gridText.setText(getString(R.string.home_menu_grid));
        }

        // Each handler gets the popup so it can dismiss it after acting.
        v.findViewById(R.id.action_add_group)
                .setOnClickListener((view) -> onAddGroupClick(morePopup, view));
        v.findViewById(R.id.action_batch)
                .setOnClickListener((view) -> onBatchClick(morePopup, view));
        v.findViewById(R.id.action_grid)
                .setOnClickListener((view) -> onGridToggleClick(morePopup, view));
        v.findViewById(R.id.action_dismiss)
                .setOnClickListener((view) -> onDismissMenuClick(morePopup, view));
        // Anchored just below the more button.
        morePopup.showAsDropDown(binding.homeMore);

        ScreenUtils.INSTANCE.update(getActivity().getWindow());

    }

    private static void onDismissMenuClick(PopupWindow morePopup, View v) {
        morePopup.dismiss();
    }

    private void onBatchClick(PopupWindow morePopup, View v) {
        BatchOperationActivity.start(context, 0);

        morePopup.dismiss();
    }

    /**
     * A user with a thirdId above 0 gets a toast and cannot create groups; the popup stays open in
     * that case.
     */
    private void onAddGroupClick(PopupWindow morePopup, View v) {
        int currentRole = UserStore.getInstance().getUser().getThirdId();
        if (currentRole > 0) {
            ToastUtil.INSTANCE.show(context, getString(R.string.binding_device_auth_cannot_group));

            return;
        }
        GroupActivity.start(context, true);
        morePopup.dismiss();
    }

    /**
     * The visible-device report is scheduled before the switch, but it runs one second later,
     * after the new layout manager is in place.
     */
    private void onGridToggleClick(PopupWindow morePopup, View v) {
        morePopup.dismiss();
        refreshVisibleDevicesDelayed();

        if (isGrid) {
            switchToList();
        } else {
            switchToGrid();
        }
    }

    private void onPopupDismiss(View v) {
        dismissGroupPopup();
    }



    // 加载更多设备
    private void loadMoreDevices() {

        // Ignored while the list is empty, so no page 2 request is made before a first page
        // exists.
        if (devices.size() == 0) {
            return;
        }

        // page moves forward before the request; loadDevices' onError steps it back for pages
        // after the first.
        page += 1;
        loadDevices(page);

        // 刷新底部加载栏
        if (isGrid) {
            // The grid footer is STATE_LOADING while loading. updateList sets it back to STATE_IDLE
            // when data arrives, an empty page sets STATE_NO_MORE and a failure STATE_IDLE.
            headerAdapter.setLoadState(HeaderWrapperAdapter.STATE_LOADING);
        }
    }

    /**
     * 布局切换为网格
     */
    private void switchToGrid() {
        // Saves the choice, detaches the list spacing, clears stale child views, puts in the grid
        // manager with the footer adapter and adds the column spacing.
        isGrid = true;

        PreferenceUtils.getInstance().putBoolean("key_grid", isGrid);

        if (spacingDecoration != null) {
            spacingDecoration.detach();
        }

        // The same manager is reused between switches, so views from an earlier grid session are
        // dropped first.
        gridLayoutManager.removeAllViews();

        binding.deviceList.setLayoutManager(gridLayoutManager);
        binding.deviceList.setAdapter(headerAdapter);

        // switchToList removes this decoration, so each grid session adds it only once.
        binding.deviceList.addItemDecoration(columnSpacingDecoration);

        // The empty view is only used in grid mode; list mode always shows the list and hides it.
        updateEmptyView();
    }

    /**
     * Persists the choice, forces the list visible and builds a fresh SpacingDecoration on each
     * switch, shared with listAdapter and attached after the adapter is set.
     */
    private void switchToList() {
        isGrid = false;

        PreferenceUtils.getInstance().putBoolean("key_grid", isGrid);

        binding.deviceList.setVisibility(View.VISIBLE);

        binding.emptyView.setVisibility(View.GONE);

        linearLayoutManager.removeAllViews();

        // The first value is the gap between items and the second the outer left and right margin.
        spacingDecoration = new SpacingDecoration(context.getResources().getDimensionPixelOffset(R.dimen.home_list_spacing), context.getResources().getDimensionPixelOffset(R.dimen.margin_left_right));

        listAdapter.setSpacingDecoration(spacingDecoration);

        binding.deviceList.setLayoutManager(linearLayoutManager);
        binding.deviceList.setAdapter(listAdapter);

        spacingDecoration.attach(binding.deviceList);

        if (columnSpacingDecoration != null) {
            binding.deviceList.removeItemDecoration(columnSpacingDecoration);
        }
    }

    /**
     * Restores the down-arrow background even when no popup is showing, so callers can use it
     * without checking.
     */
    void dismissGroupPopup() {
        if (groupPopup != null && groupPopup.isShowing()) {
            groupPopup.dismiss();
        }
        binding.homeTitle.setBackgroundResource(R.drawable.shape_title_bg_down);

    }


    @Override
    public void onResume() {
        super.onResume();

        // 兼容再次回到前台的情况
        checkMobilePermission();
        // Re-reports visible devices when the screen comes back to the front.
        refreshVisibleDevicesDelayed();

        // Remove then schedule leaves exactly one pending reload, five minutes from now.
        handler.removeMessages(reloadWhat);
        scheduleReload();
    }

    /**
     * Reloads page 1 of the current group.
     */
    private void onRefreshMobile(RefreshMobileEvent event) throws Throwable {
        page = 1;
        loadDevices(1);
    }

    private void onApplyDialogClosed(ApplyDialogCloseEvent ev) throws Throwable {
        checkMobilePermission();
        // The check runs asynchronously, so its result arrives after this line and finds no dialog
        // to dismiss.
        applyResultDialog = null;

        reloadDevices();
    }

    /**
     * Reloads page 1 of the current group.
     */
    private void onApplySuccess(ApplySuccess ev) throws Throwable {
        reloadDevices();
    }

    /**
     * Refetches groups so the new group shows in the picker.
     */
    private void onGroupCreated(CreateNewGroupEvent event) throws Throwable {
        loadGroups();
    }

    /**
     * A new login resets the filter and title to all groups, empties devices and groups at once so
     * nothing from the previous account stays visible, then loads everything again.
     */
    private void onLogin(LoginEvent event) throws Throwable {
        groupId = 0;
        page = 1;
        groupName = allGroupName;
        binding.homeTitle.setText(groupName);

        devices.clear();
        groups.clear();
        // updateList(0, 0) rebinds the active adapter over the now empty list; in grid mode it
        // also shows the empty view.
        updateList(0, 0);
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }

        loadFirstPage();
        loadGroups();
    }

    /**
     * Updates are keyed by ev.id, so several updates for one device while scrolling collapse into
     * one entry and one item change.
     */
    private void onUpdateImage(UpdateImageEvent ev) throws Throwable {
        pendingImageUpdates.put(ev.id, ev);

        if (!isScrolling) {
            flushPendingImageUpdates();
        }
    }

    /**
     * Sends the operate request for the device. On success the time is stored under
     * event.getDeviceId(), and openDeviceByType then refuses to open that device for 60 seconds.
     */
    private void onDeviceKeyEvent(DeviceEvent event) throws Throwable {
        ApiServiceLocator.INSTANCE
                .create(CloudApiService.class)
                .operateDevice(event.getDeviceId())
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSuccess(Object res) {
                        if (lastClickTimes == null) {
                            lastClickTimes = new HashMap<>();
                        }

                        lastClickTimes.put(event.getDeviceId(), System.currentTimeMillis());

                        ToastUtil.INSTANCE.show(getContext(), getString(R.string.short_video_can_not_click_tip));
                    }

                });

    }

    /**
     * Notifies only the rows whose "" + id is queued, with the "key_normal" payload so the
     * adapters can do a partial rebind, then empties the queue.
     */
    void flushPendingImageUpdates() {
        for (int i = 0; i < devices.size(); i++) {
            DeviceModel d = devices.get(i);
            if (pendingImageUpdates.containsKey("" + d.getId())) {
                // In grid mode notifications go through headerAdapter, the adapter attached to the
                // RecyclerView.
                if (isGrid) {
                    headerAdapter.notifyItemChanged(i, "key_normal");
                } else {
                    listAdapter.notifyItemChanged(i, "key_normal");
                }
            }
        }

        pendingImageUpdates.clear();
    }

    /**
     * Reloads the first page of the current group; the list is replaced when it arrives.
     */
    private void reloadDevices() {
        page = 1;

        loadDevices(page);
    }

    private void onContactClick(View view) {
        Intent intent = new Intent(context, ContactActivity.class);
        startActivity(intent);
    }

    private void onRefreshClick(View view) {
        refreshVisibleDevicesDelayed();

        // The toast appears at once while the report runs one second later.
        ToastUtil.INSTANCE.show(context, "已刷新");
    }

    private void onBuyTextClick(View view) {
        ProductActivity.Companion.start(context);
    }

    private void onBuyClick(View view) {
        ProductActivity.Companion.start(context);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Starts the image service with no device lists as the screen leaves the front.
        Intent intent = new Intent(context, UpdateDeviceImageService.class);
        context.startService(intent);

        // Stops both timers; onResume restarts only the reload timer, and the poll restarts when
        // checkMobilePermission finds a permission of 1.
        handler.removeMessages(reloadWhat);
        handler.removeMessages(applyPollWhat);
    }

    private void scheduleReload() {
        // 5 * 60 * 1000 = 300000 ms, five minutes.
        handler.sendEmptyMessageDelayed(reloadWhat, 5 * 60 * 1000);
    }

    private void scheduleApplyPoll() {
        // 30 * 1000 = 30000 ms.
        handler.sendEmptyMessageDelayed(applyPollWhat, 30 * 1000);
    }

    private void pollApplyStatus() {
        // 从状态 1 -> 0 ，表示申请获得使用权限
        ApiServiceLocator.INSTANCE
                .create(CloudApiService.class)
                .receiveCloudPhone()
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<ApplyResult>() {
                    @Override
                    public void onSuccess(ApplyResult applyResult) {
                        // Status 0 means the apply was granted, so the list is reloaded; the timer
                        // keeps polling anyway.
                        if (applyResult.getStatus() == 0) {
                            reloadDevices();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyHostShown();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                });

    }

    /**
     * Grid mode resets the footer and shows or hides the empty view. In both modes fromIndex 0
     * means the list was replaced and is fully rebound, and any other value inserts count items
     * starting at fromIndex.
     */
    public void updateList(int fromIndex, int count) {
        if (isGrid) {
            // Replaces the STATE_LOADING set by loadMoreDevices.
            headerAdapter.setLoadState(HeaderWrapperAdapter.STATE_IDLE);

            if (fromIndex == 0) {
                // A first page replaces everything, so the whole grid is rebound. Later pages
                // insert only the appended range.
                headerAdapter.notifyDataSetChanged();
            } else {
                headerAdapter.notifyItemRangeInserted(fromIndex, count);
            }

            updateEmptyView();
        } else {
            if (fromIndex == 0) {
                listAdapter.refreshAll();
            } else {
                listAdapter.notifyItemRangeInserted(fromIndex, count);
            }
        }

    }

    /**
     * Hides the RecyclerView and shows the empty placeholder when there are no devices, and the
     * reverse otherwise.
     */
    private void updateEmptyView() {
        if (devices.size() == 0) {
            binding.deviceList.setVisibility(View.GONE);

            binding.emptyView.setVisibility(View.VISIBLE);
        } else {
            binding.deviceList.setVisibility(View.VISIBLE);

            binding.emptyView.setVisibility(View.GONE);
        }
    }

    public void refreshVisibleDevicesDelayed() {
        // Posted to the RecyclerView's message queue, so it runs on the main thread one second
        // later, after layout.
        binding.deviceList.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportVisibleDevices(true);
            }
        }, 1 * 1000);
    }

    /**
     * Finds the visible range and sends that device data to the image service in three parallel
     * lists. GridLayoutManager extends LinearLayoutManager, so the instanceof check accepts both
     * modes. Any exception ends the call without sending.
     */
    void reportVisibleDevices(boolean all) {
        try {
            RecyclerView.LayoutManager layoutManager = binding.deviceList.getLayoutManager();

            if (!(layoutManager instanceof LinearLayoutManager)) {
                return;
            }

            int first;
            int last;

            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;

            first = lm.findFirstVisibleItemPosition();
            last = lm.findLastVisibleItemPosition();

            // Clamps the last position to the final device index.
            if (last >= devices.size()) {
                last = devices.size() - 1;
            }

            ArrayList<String> urls = new ArrayList<>();
            ArrayList<String> sns = new ArrayList<>();
            ArrayList<String> ids = new ArrayList<>();

            // Grid mode reports exactly the visible range.
            if (lm instanceof GridLayoutManager) {
                for (int i = first; i <= last; i++) {
                    urls.add(devices.get(i).getWebsocketInstructUrl());
                    sns.add(devices.get(i).getDeviceSn());
                    ids.add("" + devices.get(i).getId());
                }
            } else {
                // 列表模式下前后各多取 3 个
                first = first - 3;
                if (first < 0) {
                    first = 0;
                }

                last = last + 3;

                if (devices.size() == 0) {
                    return;
                }

                for (int i = first; i <= last; i++) {
                    if (i >= devices.size()) {
                        continue;
                    }
                    ids.add("" + devices.get(i).getId());
                    urls.add(devices.get(i).getWebsocketInstructUrl());
                    sns.add(devices.get(i).getDeviceSn());
                }
            }

            // The three lists are built in step, so the same index in each refers to the same
            // device.
            Intent intent = new Intent(context, UpdateDeviceImageService.class);
            intent.putStringArrayListExtra(UpdateDeviceImageService.urlExtraKey, urls);
            intent.putStringArrayListExtra(UpdateDeviceImageService.didExtraKey, ids);
            intent.putStringArrayListExtra(UpdateDeviceImageService.snExtraKey, sns);

            context.startService(intent);
        } catch (Exception e) {

        }

    }

    /**
     * Drops fast repeated taps. When NoRemindDialog shows a dialog and returns true, opening is
     * left to the callback passed to it.
     */
    @Override
    public void onDeviceClick(DeviceModel d) {
        // 禁止快速点击
        if (ClickUtils
                .isFastClick()) {
            return;
        }

        if (NoRemindDialog.Companion.showIfNeeded(getActivity(), () -> {
            openDevice(d);
        })) {
            return;
        }

        openDeviceByType(d);
    }

    /**
     * Blocks a device for 60 seconds after a successful operate request. Otherwise the type picks
     * the route: 1 opens the mobile screen, 2 and 3 the RTC video screen, and the DeviceType
     * constant its own screen; any other type does nothing.
     */
    void openDeviceByType(DeviceModel d) {
        if (lastClickTimes == null) {
            lastClickTimes = new HashMap<>();
        }

        // The key is "" + id, so DeviceEvent.getDeviceId() must give the same string for
        // the entry to match.
        Long last = lastClickTimes.get("" + d.getId());
        long now = System.currentTimeMillis();
        // Example: 20000 ms after the operate request, 20000 < 60000, so the tip toast shows and
        // nothing opens.
        if (last != null && (now - last) < repeatIntervalMs) {
            ToastUtil.INSTANCE.show(context, getString(R.string.short_video_can_not_click_tip));

            return;
        }

        if (d.getType() == 1) {
            openMobileDevice(d);
        } else if (d.getType() == 2) { // RTC 设备，需要打开视频
            openRtcVideo(d);
        } else if (d.getType() == 3) { // RTC 设备，需要打开视频
            openRtcVideo(d);
        } else if (d.getType() == DeviceType.Companion.getTYPE_BAIDU()) { // 百度设备
            // Each route passes the device id as a string extra named deviceId.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/video/baidu_mobile").withString("deviceId", "" + d.getId()).navigation();
        }

    }

    private void openRtcVideo(DeviceModel d) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/video/rtc_mobile").withString("deviceId", "" + d.getId()).navigation();
    }

    void openMobileDevice(DeviceModel d) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/video/mobile").withString("deviceId", "" + d.getId()).navigation();
    }
    /**
     * Used by the no-remind callback, so that path also goes through the 60-second check.
     */
    private void openDevice(DeviceModel d) {
        openDeviceByType(d);
    }

    @Override
    public void onAddDeviceClick() {
        // Opens the product screen from the host activity.
        ProductActivity.Companion.start(getActivity());
    }

    @Override
    public void onOptionsClick(DeviceModel d) {
        // Fetches fresh device details before showing the options sheet; the host is shown again
        // on either outcome.
        notifyHostHidden();
        ApiServiceLocator.INSTANCE
                .create(CloudApiService.class)
                .getDeviceInfo("" + d.getId(), 2)
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<DeviceModel>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyHostShown();
                    }

                    @Override
                    public void onSuccess(DeviceModel device) {
                        notifyHostShown();
                        // The sheet is created once and reused, with this fragment as its option
                        // callback.
                        if (optionsFragment == null) {
                            optionsFragment = new DeviceOptionsFragment(HomeFragment.this);
                        }

                        // Copies the id of the tapped list item onto the fetched model before
                        // handing it to the sheet.
                        device.setId(d.getId());
                        optionsFragment.setDeviceModel(device);
                        optionsFragment.showDialog(getActivity());
                    }

                });
    }

    @Override
    public void onRenewClick(DeviceModel d) {

        // Opens the product screen for this device, with the boolean flag false.
        ProductActivity.Companion.start(getActivity(), d.getId(), false);
    }

    /**
     * Finds the device's row (the last match wins if ids repeat), sends the replace request, then
     * chains a details request for the new device id.
     */
    public void replaceDevice(int deviceId) {
        HashMap<String, String> replace = new HashMap<>();
        replace.put("d_id", "" + deviceId);

        int fIndex = -1;
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getId() == deviceId) {
                fIndex = i;
            }
        }

        final int index = fIndex;
        // Reset before the request; requestDeviceInfo sets it during the flatMap, so it is ready
        // before onSuccess reads it.
        newDeviceId = -1;

        ApiServiceLocator.INSTANCE
                .create(CloudApiService.class)
                .replaceDevice(replace)
                .flatMap(this::requestDeviceInfo)
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<DeviceModel>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addSubscription(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error message with the application context.
                        ToastUtil.INSTANCE.show(CloudApplication.getInstance(), e.getMessage());
                    }

                    @Override
                    public void onSuccess(DeviceModel device) {
                        // A device found in the list is swapped in place, keeps its row and takes
                        // the new id. Otherwise the whole list is reloaded from the first page of
                        // the current group.
                        if (index >= 0) {
                            // The "key_replace" payload below lets the adapters rebind only the
                            // swapped row.
                            device.setId(newDeviceId);

                            ToastUtil.INSTANCE.show(context, getString(R.string.home_device_replace_tip));
                            devices.set(index, device);
                            if (isGrid) {
                                headerAdapter.notifyItemChanged(index, "key_replace");
                            } else {
                                listAdapter.notifyItemChanged(index, "key_replace");
                            }
                        } else {
                            // 说明有新设备被替换，需要进行刷新
                            reloadDevices();
                        }
                    }

                });

    }

    /**
     * Runs inside flatMap. Storing the new id in newDeviceId hands it to the success handler,
     * because the details response is given that id in its place.
     */
    private ObservableSource<DeviceModel> requestDeviceInfo(NewDevice newDevice) throws Throwable {
        newDeviceId = newDevice.getNewDeviceId();

        return ApiServiceLocator.INSTANCE
                .create(CloudApiService.class)
                .getDeviceInfo("" + newDevice.getNewDeviceId(), 2);
    }

    @Override
    public void onOptionSelected(int deviceId) {
        // replaceDevice runs only through the action passed to the confirm dialog.
        ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment(getString(R.string.home_option_device_replace_tips), () -> replaceDevice(deviceId));

        confirmDialog.setPositiveText(getString(R.string.home_option_device_replace_positive));
        confirmDialog.setNegativeText(getString(R.string.home_option_device_replace_negative));

        confirmDialog.show(getActivity());
    }

    /**
     * A static nested class, so it holds no reference to the fragment. It shares the fragment's
     * groups list, so notifyDataSetChanged alone brings in refills.
     */
    public static class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Group> groups;
        private OnItemClickListener listener;

        public GroupAdapter(List<Group> groups, OnItemClickListener listener) {
            this.groups = groups;
            this.listener = listener;
        }

        private void dispatchClick(RecyclerView.ViewHolder holder, View view) {
            // The layout position is read at click time and used by onGroupSelected as an index
            // into groups.
            listener.onItemClick(holder.getLayoutPosition());
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return groups == null ? 0 : groups.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView itemView = (TextView) holder.itemView;
            itemView.setText("" + groups.get(position).getName());
            // The listener captures the holder, so a rebound row reports its current position.
            itemView.setOnClickListener(view -> dispatchClick(holder, view));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            TextView view = new TextView(context);
            // Row height comes from a dimension resource; the TextView itself is the item view,
            // which is why onBindViewHolder casts it.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.home_group_item_height)));
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextColor(context.getResources().getColor(R.color.home_group_text));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
            view.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.home_group_item_padding), 0, 0, 0);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the view.
            return new RecyclerView.ViewHolder(view) {};
        }
    }
}
