/*
 * Lets the user pick one local file and queue it for upload to the device whose id arrives in the
 * "deviceId" extra. loadData first obtains storage and phone-state permissions, through a request
 * dialog or, after an earlier request the system will no longer explain, a settings prompt. Once
 * all are granted, loadFiles fills three lists: scanned local files, scanned APK files and the
 * root of external storage. Three tabs swap displayFiles, the adapter's list, between those lists,
 * and the browse tab walks folders through pathStack. The upload button turns the checked file
 * into an UploadFileTask, enqueues it on the application's upload manager and opens
 * UploadedActivity.
 */
package com.elreno.cloud.home;

import ui.SettingsPromptDialog;
import ui.PermissionRequestDialog;
import app.file.FileScanner;
import util.DensityUtils;
import util.PreferenceUtils;
import util.RxSchedulers;
import util.ToastUtil;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.elreno.cloud.BaseActivity;
import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.R;
import com.elreno.cloud.model.FileInfo;
import com.elreno.cloud.model.UploadFileTask;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import app.binding.ActivityUploadFileBinding;

import ui.adapters.UploadFileAdapter;

import decoration.DividerDecoration;

@Route(path = "/file/upload")
public class UploadFileActivity extends BaseActivity<ActivityUploadFileBinding> implements View.OnClickListener, UploadFileAdapter.UploadFileAdapterListener {
  /**
   * {@link androidx.recyclerview.widget.RecyclerView}绑定的数据源
   */
  List<FileInfo> displayFiles = new ArrayList<>();
  /**
   * Index of the selected tab: 0 local, 1 APK, 2 browse.
   */
  private int currentTab;
  private String deviceId;
  private int[] tabTitles = new int[]{
    R.string.local_file,
    R.string.apk_file,
    R.string.browse_file
  };

  private UploadFileAdapter adapter;

  /**
   * 搜索本地文件
   */
  List<FileInfo> localFiles = new ArrayList<>();
  /**
   * 搜索APK文件
   */
  List<FileInfo> apkFiles = new ArrayList<>();
  /**
   * 浏览文件
   */
  List<FileInfo> browseFiles = new ArrayList<>();
  /**
   * Folders entered on the browse tab, innermost on top; the BACK entry pops one.
   */
  Stack<FileInfo> pathStack = new Stack<>();
  ActivityResultLauncher<String[]> permissionLauncher;
  final String[] permissions = new String[]{
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
  };
  /**
   * Preference flag set when permissions are first requested, so a later refusal without rationale
   * leads to the settings prompt instead.
   */
  String firstPermissionKey = "isFirst_PERMISSION";

  @Override
  protected void createBinding() {
    binding = ActivityUploadFileBinding.inflate(getLayoutInflater());
  }

  @Override
  protected void loadData() {
    deviceId = getIntent().getStringExtra("deviceId");
    if (hasPermissions()) {
      loadFiles();
      return;
    }
    // If permissions were asked for before and the system will not show a rationale, e.g. after a
    // permanent denial, only the app settings screen can grant access now.
    if (PreferenceUtils.getInstance().getBoolean(firstPermissionKey)
      && !DensityUtils.INSTANCE.shouldShowRationale(permissions, this)
    ) {
      new SettingsPromptDialog(this::openAppSettings).show(this);
      return;
    }
    new PermissionRequestDialog(this::requestPermissions, 1)
      .show(this);
  }

  @Override
  protected void initViews() {
    binding.backButton.setOnClickListener(this);
    binding.uploadButton.setOnClickListener(this);
    binding.uploadedButton.setOnClickListener(this);
    for (int title : tabTitles) {
      TabLayout.Tab tab = binding.tabLayout.newTab();
      TextView tabText = new TextView(context);
      tabText.setLayoutParams(new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.uploaded_button_width), FrameLayout.LayoutParams.MATCH_PARENT));
      tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      tabText.setGravity(Gravity.CENTER);
      // The first tab starts highlighted, matching currentTab's initial value of 0.
      if (title == tabTitles[0]) {
        tabText.setTextColor(getResources().getColor(R.color.colorOnPrimary));
      } else {
        tabText.setTextColor(getResources().getColor(R.color.tabTextColor));
      }
      tabText.setText(getString(title));
      tab.setCustomView(tabText);
      binding.tabLayout.addTab(tab);
    }
    binding.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    // The adapter holds displayFiles itself, so every list swap is a clear, an addAll and a
    // notifyDataSetChanged on this one list.
    adapter = new UploadFileAdapter(displayFiles);
    binding.recyclerView.setAdapter(adapter);
    binding.recyclerView.addItemDecoration(new DividerDecoration(context));
    binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        int index = tab.getPosition();
        currentTab = index;
        // Cleared first, so the empty APK case leaves nothing in the adapter's list.
        displayFiles.clear();
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.emptyView.setVisibility(View.GONE);
        switch (index) {
          case 0:
            showFiles(localFiles);
            break;
          case 1:
            if (apkFiles.size() == 0) {
              binding.recyclerView.setVisibility(View.GONE);
              binding.emptyView.setVisibility(View.VISIBLE);
            } else {
              showFiles(apkFiles);
            }
            break;
          case 2:
            showFiles(browseFiles);
            break;
        }
        ((TextView) tab.getCustomView()).setTextColor(getResources().getColor(R.color.colorOnPrimary));
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        ((TextView) tab.getCustomView()).setTextColor(getResources().getColor(R.color.tabTextColor));
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
    adapter.setListener(this);

    // requestPermissions uses this launcher, so initViews must have run before a permission
    // request is launched.
    permissionLauncher = registerForActivityResult(
      new ActivityResultContracts.RequestMultiplePermissions(),
      this::onPermissionResult);
  }

  private boolean hasPermissions() {
    for (String permission : permissions) {
      // Fails on the first missing permission; all three are needed.
      if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  private void requestPermissions() {
    // The flag is set before launching, so even a dismissed request counts as the first ask.
    PreferenceUtils.getInstance().putBoolean(firstPermissionKey, true);
    permissionLauncher.launch(permissions);
  }

  private void openAppSettings() {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.parse("package:" + getPackageName());
    intent.setData(uri);
    startActivity(intent);
  }

  private void onPermissionResult(Map map) {
    // Files load only if every entry is granted; an empty result map also counts as granted.
    boolean result = true;
    Set keys = map.keySet();
    for (Object key : keys) {
      boolean allow = (boolean) map.get(key);
      if (!allow) {
        result = false;
      }
    }
    if (result) {
      loadFiles();
    }
  }

  public static void start(Context context, String deviceId) {
    // A null id stops here with a toast; any non-null string, such as "-1", starts the screen.
    if (deviceId == null) {
      ToastUtil.INSTANCE.show(context, context.getString(R.string.upload_tip));
      return;
    }
    Intent intent = new Intent(context, UploadFileActivity.class);
    intent.putExtra("deviceId", deviceId);
    context.startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_button:
        finish();
        break;
      case R.id.upload_button:
        FileInfo selectedFileInfo = null;
        // With several files checked, the last one in list order is uploaded; with none, nothing
        // happens.
        for (FileInfo fileInfo : displayFiles) {
          if (fileInfo.isChecked()) {
            selectedFileInfo = fileInfo;
          }
        }
        if (selectedFileInfo == null) {
          return;
        }
        UploadFileTask uploadFileTask = new UploadFileTask();
        uploadFileTask.setDeviceId(deviceId);
        uploadFileTask.setFileInfo(selectedFileInfo);
        CloudApplication.getInstance().getUploadManager().enqueue(uploadFileTask);
        // deviceId must parse as an int, e.g. "-1" gives -1; otherwise Integer.valueOf throws
        // NumberFormatException.
        UploadedActivity.start(context, Integer.valueOf(deviceId));
        break;
      case R.id.uploaded_button:
        UploadedActivity.start(context, Integer.valueOf(deviceId));
        break;
    }
  }

  @Override
  public void onItemClick(FileInfo fileInfo) {
    browseFiles.clear();
    // BACK lists the parent of the folder popped from pathStack, which must not be empty; any
    // other entry is pushed and its own path is listed.
    if (FileInfo.BACK.equals(fileInfo.getName())) {
      FileInfo topFileInfo = pathStack.pop();
      File topFile = new File(topFileInfo.getPath());
      File parentFile = topFile.getParentFile();
      browseFiles.addAll(FileScanner.listFiles(parentFile));
    } else {
      pathStack.push(fileInfo);
      browseFiles.addAll(FileScanner.listFilesByPath(fileInfo.getPath()));
    }
    showFiles(browseFiles);
  }

  private void showFiles(List<FileInfo> fileInfoList) {
    // Every shown item is unchecked first, so a newly shown list starts with no selection.
    for (FileInfo fileInfo : fileInfoList) {
      fileInfo.setChecked(false);
    }
    displayFiles.clear();
    displayFiles.addAll(fileInfoList);
    adapter.notifyDataSetChanged();
  }

  public void loadFiles() {
    showLoading();
    addDisposable(Observable.just(1).map(new Function<Integer, List<FileInfo>>() {
      @Override
      public List<FileInfo> apply(Integer integer) throws Throwable {
        // The scan runs inside map, on whatever scheduler RxSchedulers.mainThread() subscribes on;
        // results are appended to apkFiles and appear when the APK tab is next selected.
        return FileScanner.searchFilesBySuffix(context, "apk");
      }
    }).compose(RxSchedulers.mainThread()).subscribe(new Consumer<List<FileInfo>>() {
      @Override
      public void accept(List<FileInfo> fileInfos) throws Throwable {
        apkFiles.addAll(fileInfos);
      }
    }));

    addDisposable(Observable.just(1).map(new Function<Integer, List<FileInfo>>() {
      @Override
      public List<FileInfo> apply(Integer integer) throws Throwable {
        return FileScanner.searchLocalFiles(context);
      }
    }).compose(RxSchedulers.mainThread()).subscribe(new Consumer<List<FileInfo>>() {
      @Override
      public void accept(List<FileInfo> fileInfos) throws Throwable {
        // Only the local scan hides the loading indicator, and only the local tab is refreshed
        // here; other tabs read localFiles when selected.
        hideLoading();
        localFiles.addAll(fileInfos);

        if (currentTab == 0) {
          displayFiles.addAll(localFiles);
          adapter.notifyDataSetChanged();
        }
      }
    }));
    File externalStorageDirectory = Environment.getExternalStorageDirectory();
    // The browse list starts at the external storage root and is listed synchronously within this
    // call.
    browseFiles.addAll(FileScanner.listFiles(externalStorageDirectory));
  }
}
