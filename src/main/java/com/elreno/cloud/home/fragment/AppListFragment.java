package com.elreno.cloud.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.binding.FragmentAppListBinding;
import app.network.CloudApiService;
import app.network.ResponseObserver;

import com.elreno.cloud.fragment.BindingFragment;
import com.elreno.cloud.model.AppModel;

import core.ApiServiceLocator;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import loadmore.HeaderWrapperAdapter;
import loadmore.LoadMoreListener;

import util.RxSchedulers;
import util.ToastUtil;

/**
 * The app-store list inside AppActivity, in one of two modes. List mode (loadList) shows the apps
 * of a topic (getAppStoreListByTopic) or, without a topic, of an apk type (getAppStoreList). Search
 * mode (search) shows the apps whose name matches (getAppStoreAllList). Both load page by page as
 * the list is scrolled to its end.
 */
public class AppListFragment extends BindingFragment<FragmentAppListBinding> {
    static final int PAGE_SIZE = 20;
    /**
     * The source_type the app sends for itself, as in getDeviceInfo(id, 2).
     */
    static final int SOURCE_TYPE = 2;

    static final int MODE_NONE = 0;
    static final int MODE_LIST = 1;
    static final int MODE_SEARCH = 2;

    int mode = MODE_NONE;
    String apkType;
    int topicId;
    String keyword = "";

    int page = 1;
    boolean loading;
    boolean hasMore = true;

    AppListAdapter adapter;
    HeaderWrapperAdapter wrapperAdapter;
    /**
     * The request in flight. A new list or search cancels it, so a late answer to an older keyword
     * never replaces the rows of the newer one.
     */
    Disposable current;

    @Override
    public void inflateBinding(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAppListBinding.inflate(inflater, container, false);
    }

    @Override
    public void initViews() {
        adapter = new AppListAdapter();
        wrapperAdapter = new HeaderWrapperAdapter(adapter);
        binding.appList.setLayoutManager(new LinearLayoutManager(context));
        binding.appList.setAdapter(wrapperAdapter);
        binding.appList.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!loading && hasMore) {
                    request(page + 1);
                }
            }
        });
    }

    /**
     * A mode chosen before the view existed is loaded now.
     */
    @Override
    public void loadData() {
        request(1);
    }

    /**
     * List mode. The name is the host's title; the apps come from the topic when topicId is set,
     * otherwise from the apk type.
     */
    public void loadList(String name, String apkType, int topicId) {
        this.mode = MODE_LIST;
        this.apkType = apkType;
        this.topicId = topicId;
        request(1);
    }

    /**
     * Search mode, from the first page of the results for the keyword.
     */
    public void search(String keyword) {
        this.mode = MODE_SEARCH;
        this.keyword = keyword == null ? "" : keyword;
        request(1);
    }

    private Observable<List<AppModel>> source(int page) {
        CloudApiService api = ApiServiceLocator.INSTANCE.create(CloudApiService.class);
        if (mode == MODE_SEARCH) {
            return api.getAppStoreAllList(page, PAGE_SIZE, keyword, SOURCE_TYPE)
                    .map(result -> result.getList() == null ? new ArrayList<>() : result.getList());
        }
        if (topicId > 0) {
            return api.getAppStoreListByTopic(page, PAGE_SIZE, topicId).map(apps -> apps);
        }
        return api.getAppStoreList(apkType == null ? "" : apkType, page, PAGE_SIZE).map(apps -> apps);
    }

    private void request(int requestPage) {
        if (binding == null || mode == MODE_NONE) {
            return;
        }
        RxSchedulers.dispose(current);
        loading = true;
        wrapperAdapter.setLoadState(HeaderWrapperAdapter.STATE_LOADING);
        source(requestPage)
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<AppModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        current = d;
                        addSubscription(d);
                    }

                    @Override
                    public void onSuccess(List<AppModel> apps) {
                        loading = false;
                        if (binding == null) {
                            return;
                        }
                        page = requestPage;
                        if (requestPage == 1) {
                            adapter.setApps(apps);
                        } else {
                            adapter.addApps(apps);
                        }
                        // A short page is the last one.
                        hasMore = apps.size() >= PAGE_SIZE;
                        wrapperAdapter.setLoadState(hasMore ? HeaderWrapperAdapter.STATE_IDLE : HeaderWrapperAdapter.STATE_NO_MORE);
                        binding.emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        loading = false;
                        if (binding == null) {
                            return;
                        }
                        wrapperAdapter.setLoadState(HeaderWrapperAdapter.STATE_IDLE);
                        ToastUtil.INSTANCE.show(context, e.getMessage());
                    }
                });
    }
}
