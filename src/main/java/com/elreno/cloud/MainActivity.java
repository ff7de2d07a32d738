/*
 * Hosts the bottom tab bar and its paged fragments, and routes tab and device requests that arrive
 * by intent. Startup runs through the base class hooks: initViews fetches module show status and
 * the invite tab bar together, then setupTabs rebuilds the tabs, the parallel title and icon
 * lists, the tab listener and the pager adapter, schedules the update check and handles the launch
 * intent once. The update check leads either to the update dialog, whose callback loads the home
 * popup, or straight to the popup. currentTab remembers the last tab that switched pages, and
 * onResume reselects it. Event bus subscriptions react to re-login, login-loaded and login events.
 */
package com.elreno.cloud;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.elreno.cloud.activity.WebViewActivity;
import com.elreno.cloud.login.LoginActivity;
import com.elreno.cloud.model.DeviceModel;
import com.elreno.cloud.model.DeviceType;
import com.elreno.cloud.model.DialogData;
import com.elreno.cloud.model.RefreshToken;
import com.elreno.cloud.model.ShowStatus;
import com.elreno.cloud.model.TabBar;
import com.elreno.cloud.model.UpdateData;
import com.elreno.cloud.model.UpdateInfo;
import com.elreno.cloud.model.event.LoginEvent;
import com.elreno.cloud.model.event.LoginLoadedEvent;
import com.elreno.cloud.model.event.ReLoginEvent;
import com.elreno.cloud.pay.ProductActivity;
import com.elreno.cloud.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import config.AppConfig;
import core.ApiServiceLocator;
import core.EventBus;
import app.binding.TabPagerBinding;
import dialog.DialogAdFragment;
import app.dialog.UpdateDialogFragment;
import com.bumptech.glide.Glide;
import app.network.CloudApiService;
import app.network.ResponseObserver;
import com.elreno.cloud.home.FileFragment;
import pages.FileTabAdapter;
import pages.InviteFragment;
import util.PreferenceUtils;
import util.RxSchedulers;
import utils.ScreenUtils;
import util.ToastUtil;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;

public class MainActivity extends BaseActivity<TabPagerBinding> {

    /**
     * Parallel to tabIconsNormal and tabIconsSelected: setupTabs clears all three and adds to them
     * in triples, so one index describes one tab position.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Icons for the file tab, which is added only in enterprise mode.
     */
    int tabNormalIcon = R.drawable.ic_file_tab_normal;
    int tabSelectedIcon = R.drawable.ic_file_tab_selected;
    /**
     * Built in onCreate and rebuilt on each invite tab click, so the token in the query string is
     * read at click time.
     */
    String webUrl = null;

    /**
     * In practice tabIconsNormal holds the icon applied when a tab is selected and
     * tabIconsSelected the one applied when it is unselected, as onTabSelected and onTabUnselected
     * read them.
     */
    private List<Integer> tabIconsNormal = new ArrayList<>();
    private List<Integer> tabIconsSelected = new ArrayList<>();
    /**
     * Lets setupTabs handle the launch intent only on its first call after initViews; later
     * rebuilds, such as after a LoginEvent, skip it.
     */
    boolean isFirstLaunch = true;

    /**
     * Position of the last tab that switched the pager; the invite tab never updates it because it
     * opens a web page instead.
     */
    int currentTab = 0;

    /**
     * Assigned only in enterprise mode; otherwise it stays null.
     */
    FileFragment fileFragment;
    UpdateDialogFragment updateDialog;
    TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * Extra keys written by startWithTab and startWithDevice and read back in handleIntent.
     */
    public static String KEY_TAB = "key_tab";
    public static String KEY_DEVICE = "key_device";

    /**
     * Any tab carrying a non-null tag is treated as the invite tab: its own layout, no icon
     * swapping, and selecting it opens the web page.
     */
    public static String TAG_INVITE = "tag_invite";

    ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Requested only below Android Q; a full grant leads to saveImei.
     */
    final String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
    };

    @Override
    protected void createBinding() {
        binding =  TabPagerBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void loadData() {
        // Event subscriptions are handed to the base class as disposables.
        subscribeEvents();

        initAppData();
    }

    @Override
    protected void initViews() {
        // Reset so the first setupTabs call after this handles the launch intent.
        isFirstLaunch = true;
        // Tabs are only created when this request succeeds or fails; until then the tab bar is
        // empty.
        loadTabStatus();

        // Runs the refresh request at most once per day, see refreshTokenIfExpired.
        refreshTokenIfExpired();
    }


    /**
     * Turns off child and padding clipping on every ancestor of the view up to, but not including,
     * binding.tabs, so content drawn outside a tab's bounds stays visible. The view must already
     * sit under binding.tabs, because the loop only stops at that view.
     */
    public void clipParentsChildren(View view) {
        if (view == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        while (parent != binding.tabs) {
            parent.setClipChildren(false);
            parent.setClipToPadding(false);
            parent = (ViewGroup) parent.getParent();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key never goes straight to the superclass; exitOnDoubleBack decides.
        exitOnDoubleBack();
    }

    /**
     * Fetches the home popup and shows it only when its status is true and its image URL is
     * non-empty; errors are ignored. Reached when no update is offered, when the update check
     * fails, and from the update dialog's callback.
     */
    private void loadDialogData() {
        ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .getFirstPagePopupInfo()
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<DialogData>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DialogData dialogData) {
                        if (dialogData.getStatus()) {
                            if (TextUtils.isEmpty(dialogData.getImageUrl())) {
                                return;
                            }
                            DialogAdFragment dialogAdFragment = new DialogAdFragment(dialogData);
                            dialogAdFragment.show(MainActivity.this);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    /**
     * Only one of the update dialog and the popup is started from here: an offered update shows
     * the dialog, anything else, errors included, falls through to loadDialogData.
     */
    private void checkUpdate() {
        ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .checkVersionUpgrade(1)
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<UpdateData>() {
                    @Override
                    public void onError(Throwable e) {
                        loadDialogData();
                    }

                    @Override
                    public void onNext(UpdateData updateData) {
                        if (updateData.getUpdateStatus()) {
                            showUpdate(updateData.getInfo());
                        } else {
                            loadDialogData();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    /**
     * A null info returns without the update dialog and without the popup, since loadDialogData is
     * not called on this path.
     */
    private void showUpdate(@Nullable UpdateInfo info) {
        if (info == null) {
            return;
        }
        // The callback is handed to the dialog, which decides when to run it; running it loads the
        // popup.
        updateDialog = new UpdateDialogFragment(info, () -> {
            showDialogAd();
        });
        updateDialog.show(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.INSTANCE.setStatusBarTransparent(this);
        // Keep the bottom spacer as tall as the navigation bar
        binding.getRoot().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Android R and later read the typed navigation bar inset; older versions read the
                // system window bottom inset.
                int bottomHeight;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    bottomHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
                } else {
                    bottomHeight = insets.getSystemWindowInsetBottom();
                }
                // A zero inset is stored as a 1 pixel height rather than 0.
                binding.bottomSpace.getLayoutParams().height = bottomHeight == 0 ? 1 : bottomHeight;
                return insets;
            }
        });
        // The token is read once here; the invite tab rebuilds the URL on each click.
        webUrl = AppConfig.getH5Url() + "?token=" +CloudApplication.getInstance().getToken();
        
        // Registered in onCreate, as the activity result API needs before the activity starts.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            onPermissionResult(result);
        });

        // From Android Q on, no request is made and saveImei is never reached from here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissionLauncher.launch(permissions);
        }
    }

    /**
     * Saves the device id only if every returned permission is granted; for example a result of
     * READ_PHONE_STATE false skips it, and an empty result map counts as all granted.
     */
    private void onPermissionResult(Map<String, Boolean> result) {
        boolean allGranted = true;
        for (String key : result.keySet()) {
            if (!result.get(key)) {
                allGranted = false;
            }
        }
        if (allGranted) {
            saveImei(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running activity go through the same routing as the launch
        // intent.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the highlighted tab: after the invite tab opened the web page and took the
        // selection, returning here reselects the page tab at currentTab, which fires
        // onTabUnselected for the invite tab and onTabSelected for the page tab.
        binding.tabs.selectTab(binding.tabs.getTabAt(currentTab));

    }


    /**
     * zipWith emits only once both requests have answered, and an error in either goes to onError,
     * which still builds the basic tabs without the invite tab. Runs again on each LoginEvent.
     */
    private void loadTabStatus() {

        ApiServiceLocator locator = ApiServiceLocator.INSTANCE;
        locator.create(CloudApiService.class).getModuleShowStatusList()
               .zipWith(locator.create(CloudApiService.class).getInviteTabBar(), new BiFunction<ShowStatus, TabBar, Pair<ShowStatus, TabBar>>() {
                   @Override
                   public Pair<ShowStatus, TabBar> apply(ShowStatus showStatus, TabBar tabBar) throws Throwable {
                       return new Pair<>(showStatus, tabBar);
                   }
               })
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<Pair<ShowStatus, TabBar>>() {
                    @Override
                    public void onNext(Pair<ShowStatus, TabBar> r) {
                        // The show status is stored in the application before the tabs are built.
                        CloudApplication.getInstance().setShowStatus(r.first);
                        // A tab bar whose status is false is treated like no tab bar, so the
                        // invite tab is left out.
                        if (r.second.getStatus()) {
                            setupTabs(r.second);
                        } else {
                            setupTabs(null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setupTabs(null);
                    }
                });
    }

    /**
     * Rebuilds every tab from scratch and removes the previous listener first, so repeated calls
     * do not stack listeners. Resulting order: Device, File in enterprise mode, the invite title
     * outside enterprise mode when tabBar is given, then Mine. For example enterprise gives
     * [Device, File, Mine], non-enterprise with a tab bar gives [Device, invite, Mine], and
     * non-enterprise without one gives [Device, Mine].
     */
    private void setupTabs(@Nullable TabBar tabBar) {
        binding.tabs.removeAllTabs();
        if (tabSelectedListener != null) {
            binding.tabs.removeOnTabSelectedListener(tabSelectedListener);
        }
        tabTitles.clear();
        tabIconsNormal.clear();
        tabIconsSelected.clear();
        tabTitles.add(getString(R.string.tab_device));
        tabIconsNormal.add(R.drawable.ic_device_tab_normal);
        tabIconsSelected.add(R.drawable.ic_device_tab_selected);
        if (CloudApplication.getInstance().isEnterprise()) {
            tabTitles.add(getString(R.string.tab_file));
            tabIconsNormal.add(tabNormalIcon);
            tabIconsSelected.add(tabSelectedIcon);
        }

        if (tabBar != null) {
            if (!CloudApplication.getInstance().isEnterprise()) {
                tabTitles.add(tabBar.getTitle());
                // Zero icon ids only keep the three lists aligned; the invite icon comes from
                // tabBar.getShowIcon through Glide instead.
                tabIconsNormal.add(0);
                tabIconsSelected.add(0);
            }
        }

        tabTitles.add(getString(R.string.tab_mine));
        tabIconsNormal.add(R.drawable.ic_mine_tab_normal);
        tabIconsSelected.add(R.drawable.ic_mine_tab_selected);
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = binding.tabs.newTab();
            if (tabBar != null) {
                // The invite tab is found by comparing titles with tabBar.getTitle(), not by
                // position.
                if (tabTitles.get(i).equals(tabBar.getTitle())) {
                    tab.setTag(TAG_INVITE);
                }
            }
            binding.tabs.addTab(tab);

        }

        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = binding.tabs.getTabAt(i);
            if (tab != null) {
                if (tab.getTag() == null) {
                    tab.setCustomView(R.layout.item_tab);
                    TextView tv1 = tab.getCustomView().findViewById(R.id.tab_title);
                    tv1.setText(tabTitles.get(i));
                    // Tab 0 starts in the selected look, main blue with its tabIconsNormal icon;
                    // every other page tab starts grey with its tabIconsSelected icon.
                    if (i == 0) {
                        updateTabView(tab, R.color.main_blue, tabIconsNormal.get(i));
                    } else {
                        updateTabView(tab, R.color.tab_text_color, tabIconsSelected.get(i));
                    }
                } else {
                    tab.setCustomView(R.layout.item_tab_invite);
                    TextView tv1 = tab.getCustomView().findViewById(R.id.tab_title);
                    tv1.setText(tabTitles.get(i));
                    // The invite tab keeps the grey text color and an icon loaded once from the
                    // tab bar; a null icon URL leaves the layout's own image.
                    tv1.setTextColor(context.getResources().getColor(R.color.tab_text_color));
                    ImageView iconView = tab.getCustomView().findViewById(R.id.icon);
                    if (tab.getTag() != null && tabBar != null) {
                        if (tabBar.getShowIcon() != null) {
                            Glide.with(context).load(tabBar.getShowIcon()).into(iconView);
                        }
                    }


                }
                clipParentsChildren(tab.getCustomView());
            }
        }

        // Swiping is off, so pages change only through tab selection, and the offscreen limit
        // equals the tab count so built pages are kept alive.
        binding.pager.setUserInputEnabled(false);
        binding.pager.setOffscreenPageLimit(tabTitles.size());
        binding.pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Page tabs move the pager without animation to the page at the tab's position and record
        // currentTab; the tagged invite tab opens the web page with a freshly read token.
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag() == null) {
                    currentTab = tab.getPosition();
                    binding.pager.setCurrentItem(currentTab, false);
                    updateTabView(tab, R.color.main_blue, tabIconsNormal.get(tab.getPosition()));
                } else {
                    // The invite tab opens the web page instead of switching pages
                    webUrl = AppConfig.getH5Url() + "?token=" + CloudApplication.getInstance().getToken();
                    WebViewActivity.Companion.start(context, webUrl);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // For the invite tab only the text color changes, because updateTabView loads
                // icons only for untagged tabs.
                updateTabView(tab, R.color.tab_text_color, tabIconsSelected.get(tab.getPosition()));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        binding.tabs.addOnTabSelectedListener(tabSelectedListener);
        // Pages in order: HomeFragment, FileFragment in enterprise mode, then InviteFragment.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        if (CloudApplication.getInstance().isEnterprise()) {
            fileFragment = FileFragment.newInstance();
            fragments.add(fileFragment);
        }
        fragments.add(InviteFragment.newInstance());
        binding.pager.setAdapter(new FileTabAdapter(this, fragments));

        // The update check starts two seconds after each tab setup, so every rebuild after a
        // LoginEvent schedules another check.
        binding.pager.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpdate();

            }
        }, 2000);

        if (isFirstLaunch) {
            isFirstLaunch = false;
            handleIntent(getIntent());
        }


        // Turns off clipping on the tab layout's direct children and on each one's first child
        // when that is a ViewGroup.
        for (int i = 0; i < binding.tabs.getTabCount(); i++) {

            ViewGroup tab = (ViewGroup) binding.tabs.getChildAt(i);
            if (tab != null) {
                tab.setClipToPadding(false);
                tab.setClipChildren(false);
                if (tab.getChildAt(0) instanceof ViewGroup) {
                    ViewGroup child = (ViewGroup) tab.getChildAt(0);
                    child.setClipToPadding(false);
                    child.setClipChildren(false);
                }
            }

        }
    }

    /**
     * Always sets the title color; loads the icon resource through Glide only for untagged tabs.
     * The tab's custom view must already contain the icon and tab_title views.
     */
    public void updateTabView(TabLayout.Tab tab, int textColor, int iconResId) {
        if (tab == null) {
            return;
        }
        View view = tab.getCustomView();
        ImageView icon = view.findViewById(R.id.icon);
        TextView tv1 = view.findViewById(R.id.tab_title);
        tv1.setTextColor(context.getResources().getColor(textColor));
        if (tab.getTag() == null) {
            Glide.with(context).load(iconResId).into(icon);
        }
    }

    /**
     * The key uses the format parsed by handleIntent, for example "active-2"; an empty key is
     * ignored there.
     */
    public static void startWithTab(Context context, String keyId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_TAB, keyId);
        context.startActivity(intent);
    }

    public static void startWithDevice(Context context, String deviceId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_DEVICE, deviceId);
        context.startActivity(intent);
    }

    /**
     * Opens the player route for the device type: type 1 goes to /video/mobile, types 2 and 3 to
     * the RTC route, the Baidu type to /video/baidu_mobile, and any other type does nothing.
     * Errors are ignored.
     */
    private void openDevice(String deviceId) {
        ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .getDeviceInfo(deviceId, 2)
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<DeviceModel>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DeviceModel deviceModel) {
                        if (deviceModel.getType() == 1) {
                            // The id is passed as a string extra built by concatenation.
                            ARouter.getInstance()
                                    .build("/video/mobile")
                                    .withString("deviceId", "" + deviceModel.getId())
                                    .navigation();
                        } else if (deviceModel.getType() == 2) {
                            openRtcDevice(deviceModel);
                        } else if (deviceModel.getType() == 3) {
                            openRtcDevice(deviceModel);
                        } else if (deviceModel.getType() == DeviceType.Companion.getTYPE_BAIDU()) {
                            ARouter.getInstance()
                                    .build("/video/baidu_mobile")
                                    .withString("deviceId", "" + deviceModel.getId())
                                    .navigation();
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    private void openRtcDevice(DeviceModel deviceModel) {
        ARouter.getInstance()
                .build("/video/rtc_mobile")
                .withString("deviceId", "" + deviceModel.getId())
                .navigation();
    }

    /**
     * Splits the tab key into prefix and rest. Worked example: "active-2" splits into ["active",
     * "2"], so type becomes "2", which selects the Mine tab. "web-" and "h5-" keys open their URL
     * and then match no tab code, and a key with no dash, such as "2", leaves type empty and does
     * nothing.
     */
    private void handleIntent(Intent intent) {
        String key = intent.getStringExtra(KEY_TAB);
        String deviceId = intent.getStringExtra(KEY_DEVICE);
        if (TextUtils.isEmpty(key) && TextUtils.isEmpty(deviceId)) {
            return;
        }
        // Posted to the pager's queue, so it runs after the current call, including setupTabs, has
        // returned.
        binding.pager.post(new Runnable() {
            @Override
            public void run() {
                // The device and the tab key are handled independently; an intent carrying both
                // does both.
                if (!TextUtils.isEmpty(deviceId)) {
                    openDevice(deviceId);
                }
                if (key == null) {
                    return;
                }
                // A limit of 2 keeps any dashes inside the URL part.
                String[] route = key.split("-", 2);
                String type = "";
                if (route.length == 2) {
                    type = route[0];
                    switch (type) {
                        case "web":
                            Uri uri = Uri.parse(route[1]);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            break;
                        case "h5":
                            WebViewActivity.Companion.start(context, route[1]);
                            break;
                        case "active":
                            // For "active" the part after the dash becomes the tab code matched
                            // below.
                            type = route[1];
                            break;
                        default:
                            type = "";
                            break;
                    }
                }
                switch (type) {
                    case "0":
                        binding.tabs.selectTab(binding.tabs.getTabAt(0));
                        break;
                    case "1":
                        // Code "1" is honoured only in enterprise mode, where position 1 is the
                        // file tab.
                        if (CloudApplication.getInstance().isEnterprise()) {
                            binding.tabs.selectTab(binding.tabs.getTabAt(1));
                        }
                        break;
                    case "2": {
                        // With two tabs Mine is at position 1; with three, whether File or the
                        // invite tab sits in the middle, Mine is at position 2, so code "2"
                        // targets Mine in both layouts.
                        if (tabTitles.size() == 2) {
                            binding.tabs.selectTab(binding.tabs.getTabAt(1));
                        } else {
                            binding.tabs.selectTab(binding.tabs.getTabAt(2));
                        }
                        break;
                    }
                    case "3":
                        ProductActivity.Companion.start(context);
                        break;
                    case "4":
                        WebViewActivity.Companion.start(context, AppConfig.getHelpUrl());
                        break;
                }
            }
        });
    }

    /**
     * Exits only when two presses fall within backPressInterval: a press 1200 ms after the
     * previous one exits, one 3500 ms after does not. The first press after launch compares
     * against 0, so it never exits, and the toast shows on every press, including the exiting one.
     */
    private void exitOnDoubleBack() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime < backPressInterval) {
            super.onBackPressed();
            // 退出应用
            CloudApplication.getInstance().exit();
        }
        lastBackPressTime = currentTime;

        // 提示用户
        ToastUtil.INSTANCE.show(context, getString(R.string.double_back_toast));
    }

    private long lastBackPressTime = 0;
    private long backPressInterval = 3000; // 3秒内连续按返回才退出


    /**
     * TOKEN_TIME is compared as epoch milliseconds, so a refresh is requested only when a full day
     * or more has passed since it. Failures are ignored and retried on the next initViews.
     */
    private void refreshTokenIfExpired() {
        long refreshTime = PreferenceUtils.getInstance().getLong("TOKEN_TIME");
        if (System.currentTimeMillis() - refreshTime < DateUtils.DAY_IN_MILLIS) {
            return;
        }
        ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .refreshUserToken()
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<RefreshToken>() {
                    @Override
                    public void onNext(RefreshToken refreshToken) {
                        CloudApplication.getInstance().saveRefreshToken(refreshToken.getRefreshToken());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFinally(Throwable e) {
                    }
                });
    }

    /**
     * All three handlers run on the main thread and are disposed with the base class's other
     * disposables.
     */
    private void subscribeEvents() {
        addDisposable(EventBus.Companion.getInstance()
                .toObservable(ReLoginEvent.class)
                .compose(RxSchedulers.mainThread())
                .subscribe(event -> {
                    onReLogin(event);
                }));

        addDisposable(EventBus.Companion.getInstance()
                .toObservable(LoginLoadedEvent.class)
                .compose(RxSchedulers.mainThread())
                .subscribe(event -> {
                    onLoginLoaded(event);
                }));
        addDisposable(EventBus.Companion.getInstance()
                .toObservable(LoginEvent.class)
                .compose(RxSchedulers.mainThread())
                .subscribe(event -> {
                    onLogin(event);

                }));


    }

    /**
     * Opens the login screen without finishing this activity; a later LoginLoadedEvent finishes
     * it.
     */
    private void onReLogin(ReLoginEvent event) throws Throwable {
        LoginActivity.navigateToLogin(context);
    }


    private void onLoginLoaded(LoginLoadedEvent event) throws Throwable {

        finish();
    }

    /**
     * Refetches the tab status and rebuilds the tabs; the launch intent is not handled again
     * because isFirstLaunch is already false.
     */
    private void onLogin(LoginEvent event) throws Throwable {
        loadTabStatus();
    }

    /**
     * Reads the device id only below Android Q, through getImei from Android O on and getDeviceId
     * before it; from Q on, or when the lookup throws, deviceId stays empty and that is what gets
     * saved.
     */
    private void saveImei(Context context) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = telephonyManager.getImei();
                } else {
                    deviceId = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CloudApplication.getInstance().saveImei(deviceId);
    }

    private void showDialogAd() {
        loadDialogData();
    }

    private void initAppData() {
        CloudApplication.getInstance().init();
    }
}
