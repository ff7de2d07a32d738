/*
 * Base fragment that has the subclass inflate a view binding, then runs initViews and, unless lazy
 * loading is on, loadData once the view exists. With lazy loading, onResume triggers loadData
 * instead, once per view and only while not hidden. Disposables added through addSubscription are
 * disposed when the view is destroyed. The binding and the loaded flag are cleared at the same
 * time, so a recreated view loads again.
 */
package com.elreno.cloud.fragment;

import util.RxSchedulers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.elreno.cloud.BaseActivity;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class BindingFragment<Binding> extends Fragment {
  protected View rootView;
  protected Binding binding;
  protected Context context;
  protected boolean dataLoaded;
  private boolean viewCreated;

  List<Disposable> subscriptions = new ArrayList<>();

  public abstract void inflateBinding(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    inflateBinding(inflater, container, savedInstanceState);
    // inflateBinding must already have assigned binding to a ViewBinding; otherwise the cast fails
    // or the null binding throws.
    rootView = ((ViewBinding) binding).getRoot();
    context = getContext();
    return rootView;
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews();
    viewCreated = true;
    if (!isLazyLoad()) {
      dataLoaded = true;
      loadData();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Resetting the flag lets loadData run again when the view is recreated from the back stack.
    dataLoaded = false;
    binding = null;
    RxSchedulers.disposeAll(subscriptions);
  }

  @Override
  public void onResume() {
    super.onResume();
    loadDataIfReady();
  }

  public void initViews() {
  }

  public void loadData() {
  }

  // When true, loading waits for onResume instead of starting once the view is created
  private boolean isLazyLoad() {
    return false;
  }

  private void loadDataIfReady() {
    // Loads at most once per view, and only with lazy loading on, the view created, no earlier
    // load and the fragment not hidden.
    if (!dataLoaded && !isHidden()) {
      if (viewCreated && isLazyLoad()) {
        dataLoaded = true;
        loadData();
      }
    }
  }

  public void addSubscription(Disposable disposable) {
    subscriptions.add(disposable);
  }

  /**
   * Hides the host's loading indicator when the host is a BaseActivity; otherwise nothing happens.
   */
  public void notifyHostShown() {
    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).hideLoading();
    }
  }

  public void notifyHostHidden() {
    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).showLoading();
    }
  }
}
