/*
 * Home tab that fetches file types from CloudApiService and builds one tab and one
 * FileListFragment page per type, keeping the TabLayout and ViewPager2 in sync in both directions.
 * loadData fetches the types and subscribes to LoginEvent so that each login fetches them again.
 * Both subscriptions are tracked through addSubscription and disposed with the view. Each
 * successful fetch replaces fileTypes and rebuilds the tabs, adapter and listeners through
 * setupTabs, and three buttons open the upload, uploaded and file-manager screens.
 */
package com.elreno.cloud.home;

import util.RxSchedulers;
import util.ToastUtil;
import utils.ScreenUtils;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.elreno.cloud.R;
import com.elreno.cloud.activity.FileActivity;
import com.elreno.cloud.fragment.BindingFragment;
import com.elreno.cloud.home.fragment.FileListFragment;
import com.elreno.cloud.model.Filetype;
import com.elreno.cloud.model.event.LoginEvent;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import app.binding.FragmentFileBinding;

import app.network.CloudApiService;
import app.network.ResponseObserver;

import core.ApiServiceLocator;
import core.EventBus;

import pages.FileTabAdapter;

public class FileFragment extends BindingFragment<FragmentFileBinding> {
  /**
   * Last fetched file types in tab order, replaced as a whole on each response.
   */
  List<Filetype> fileTypes = new ArrayList<>();

  public static FileFragment newInstance() {
    return new FileFragment();
  }


  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ViewGroup.LayoutParams lp = binding.container.getLayoutParams();
    // Runs after super, so initViews and the first loadData have already run; the container is
    // then sized to the status bar height.
    lp.height = ScreenUtils.INSTANCE.getStatusBarHeight(context);
  }

  @Override
  public void inflateBinding(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
    binding = FragmentFileBinding.inflate(layoutInflater, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();

  }

  @Override
  public void loadData() {
    super.loadData();
    loadFileTypes();
    // Each login fetches the types again; the subscription lives until onDestroyView disposes it.
    addSubscription(EventBus.Companion.getInstance().toObservable(LoginEvent.class).compose(RxSchedulers.mainThread()).subscribe(new Consumer<LoginEvent>() {
      @Override
      public void accept(LoginEvent loginEvent) throws Throwable {
        loadFileTypes();
      }
    }));
  }

  @Override
  public void initViews() {
    super.initViews();
    binding.uploadButton.setOnClickListener(this::onUploadFileClick);
    binding.uploadedButton.setOnClickListener(this::onUploadedClick);
    binding.fileManagerButton.setOnClickListener(this::onFileManagerClick);
  }

  private void onUploadFileClick(View view) {
    // "-1" is passed as the device id; UploadFileActivity later parses it with Integer.valueOf,
    // giving -1.
    UploadFileActivity.start(context, "-1");
  }

  private void onUploadedClick(View view) {
    UploadedActivity.start(context, -1);
  }

  private void onFileManagerClick(View view) {
    FileActivity.Companion.start(context);
  }

  /**
   * On success, onNext swaps in the list and rebuilds the tabs; on failure, only the error message
   * is toasted and the existing tabs stay.
   */
  public void loadFileTypes() {
    ApiServiceLocator.INSTANCE.create(CloudApiService.class)
      .getFileTypeList().compose(RxSchedulers.mainThread())
      .subscribe(new ResponseObserver<List<Filetype>>() {
        @Override
        public void onSubscribe(Disposable disposable) {
          addSubscription(disposable);
        }

        @Override
        public void onError(Throwable e) {
          ToastUtil.INSTANCE.show(context, e.getMessage());
        }

        @Override
        public void onNext(List<Filetype> filetypes) {
          fileTypes.clear();
          fileTypes.addAll(filetypes);
          setupTabs();
        }
      });
  }

  /**
   * Index of the selected page, updated by both the tab listener and the page callback.
   */
  int currentTab;
  List<Fragment> tabFragments = new ArrayList<>();
  /**
   * Kept so a rebuild can unregister the previous callback before registering a new one.
   */
  ViewPager2.OnPageChangeCallback pageChangeCallback;

  public void setupTabs() {
    tabFragments.clear();
    binding.tabLayout.removeAllTabs();
    // A reload replaces the listeners of the tabs it replaces.
    binding.tabLayout.clearOnTabSelectedListeners();
    // Removing the stored callback leaves only the new page callback registered after a rebuild.
    binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    int padding = (int) context.getResources().getDimension(R.dimen.padding_medium);
    for (Filetype fileType : fileTypes) {
      String title = fileType.getName();

      TabLayout.Tab tab = binding.tabLayout.newTab();
      TextView tabText = new TextView(context);
      tabText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
      tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      tabText.setPadding(padding, 0, padding, 0);
      tabText.setGravity(Gravity.CENTER);
      // Highlights the tab whose name matches the first type's, which is the one initially
      // selected; with an empty list the loop body never runs, so get(0) is not reached.
      if (title.equals(fileTypes.get(0).getName())) {
        tabText.setTextColor(getResources().getColor(R.color.colorOnPrimary));
      } else {
        tabText.setTextColor(getResources().getColor(R.color.tabTextColor));
      }
      tabText.setText(title);
      tab.setCustomView(tabText);
      binding.tabLayout.addTab(tab);
      // Each page gets its type's id as a string, e.g. id 3 becomes "3".
      FileListFragment fileListFragment = FileListFragment.newInstance(String.valueOf(fileType.getId()));
      tabFragments.add(fileListFragment);
    }

    binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        ((TextView) tab.getCustomView()).setTextColor(getResources().getColor(R.color.colorOnPrimary));
        currentTab = tab.getPosition();
        binding.viewPager.setCurrentItem(tab.getPosition());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        ((TextView) tab.getCustomView()).setTextColor(getResources().getColor(R.color.tabTextColor));
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
    // A fresh adapter on each rebuild, since tabFragments was refilled with new fragment
    // instances.
    binding.viewPager.setAdapter(new FileTabAdapter(getActivity(), tabFragments));
    binding.viewPager.registerOnPageChangeCallback(pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 参数：position,positionOffset,positionOffsetPixels
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Moves the tab indicator along with the swipe, e.g. position 1 at offset 0.5 puts it
        // halfway between tabs 1 and 2.
        binding.tabLayout.setScrollPosition(position, positionOffset, true);

      }

      @Override
      public void onPageSelected(int index) {
        super.onPageSelected(index);
        currentTab = index;
        // Selecting the tab runs onTabSelected, which updates the colors and asks for the page
        // that is already current.
        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(index));
      }
    });
  }
}
