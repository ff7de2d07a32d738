/*
 * Pages through the account's library files in a RecyclerView, with FileAdapter wrapped in
 * HeaderWrapperAdapter for the footer's loading or no-more state. initViews reads the type_id
 * argument; with it, loadData fetches that type through getFileList, while a non-empty keyword
 * from search switches load to getFileListByName. The fragment and FileAdapter share the files
 * list, so each change to it is followed by notifyDataSetChanged on the wrapper. page and loading
 * drive the scroll listener, and each load disposes the previous request before starting its own.
 */
package com.elreno.cloud.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.R;
import com.elreno.cloud.activity.group.GroupActivity;
import com.elreno.cloud.fragment.BindingFragment;
import com.elreno.cloud.model.UploadFileModel;

import java.util.ArrayList;
import java.util.List;

import app.binding.FragmentFileListBinding;
import app.binding.ItemFileBinding;
import app.network.CloudApiService;
import app.network.ResponseObserver;

import core.ApiServiceLocator;

import decoration.DividerDecoration;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import loadmore.HeaderWrapperAdapter;
import loadmore.LoadMoreListener;

import util.RxSchedulers;

/**
 * The files of the account's library, a page at a time. Made with newInstance(typeId) it lists
 * one file type; placed in a layout without arguments it lists nothing until search(keyword).
 * Each row's send button picks a group and then devices to send the file to.
 */
public class FileListFragment extends BindingFragment<FragmentFileListBinding> {
    /**
     * Argument key: newInstance writes the type id under it and initViews reads it back.
     */
    private static final String KEY_TYPE_ID = "type_id";
    /**
     * Rows asked for per page; a page with fewer rows than this marks the end of the list.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The same list object is handed to FileAdapter, so the fragment edits it and the adapter
     * reads it; it is only ever cleared and appended to, never replaced.
     */
    private final List<UploadFileModel> files = new ArrayList<>();
    private FileAdapter adapter;
    private HeaderWrapperAdapter wrapperAdapter;
    /**
     * Null when the fragment has no arguments or no type id; load then always searches by name.
     */
    private String typeId;
    private String keyword;
    /**
     * The last page that loaded; the scroll listener asks for page + 1.
     */
    private int page = 1;
    /**
     * True from load until success or failure, which stops the scroll listener from starting
     * another page.
     */
    private boolean loading;
    /**
     * Set in onSubscribe, and disposed by the next load or by a search that clears the list.
     */
    private Disposable request;

    public static FileListFragment newInstance(String typeId) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TYPE_ID, typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void inflateBinding(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentFileListBinding.inflate(inflater, container, false);
    }

    @Override
    public void initViews() {
        // Read here so that loadData, search and load can choose their source.
        typeId = getArguments() == null ? null : getArguments().getString(KEY_TYPE_ID);
        adapter = new FileAdapter(files);
        wrapperAdapter = new HeaderWrapperAdapter(adapter);
        binding.list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        binding.list.setAdapter(wrapperAdapter);
        binding.list.addItemDecoration(new DividerDecoration(context));
        binding.list.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // An empty list means nothing has loaded yet or the search was cleared, so
                // scrolling cannot ask for a second page.
                if (!loading && !files.isEmpty()) {
                    load(page + 1);
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Without a type id there is nothing to list until search supplies a keyword.
        if (typeId != null) {
            load(1);
        }
    }

    /**
     * Lists the files whose name contains keyword, from the first page. An empty keyword clears
     * the list.
     */
    public void search(String keyword) {
        // Kept even when the view is not ready yet, but in that case nothing loads.
        this.keyword = keyword;
        if (binding == null) {
            return;
        }
        // Only the case without a type clears the list; with a type id an empty keyword falls
        // through to load, which lists the type again through getFileList.
        if (TextUtils.isEmpty(keyword) && typeId == null) {
            RxSchedulers.dispose(request);
            files.clear();
            wrapperAdapter.setLoadState(HeaderWrapperAdapter.STATE_IDLE);
            // The adapter reads files directly, so the wrapper has to be told that the rows
            // changed.
            wrapperAdapter.notifyDataSetChanged();
            binding.emptyText.setVisibility(View.GONE);
            return;
        }
        load(1);
    }

    private void load(int pageIndex) {
        // A newer first-page request replaces any request still running, so results of an older
        // keyword never land after newer ones.
        RxSchedulers.dispose(request);
        CloudApiService service = ApiServiceLocator.INSTANCE.create(CloudApiService.class);
        // Searches by name when a keyword is set or there is no type: typeId "3" with keyword ""
        // lists type 3, while keyword "abc" uses getFileListByName.
        Observable<List<UploadFileModel>> call = !TextUtils.isEmpty(keyword) || typeId == null
                ? service.getFileListByName(keyword == null ? "" : keyword, pageIndex, PAGE_SIZE)
                : service.getFileList(typeId, pageIndex, PAGE_SIZE);
        loading = true;
        // Only later pages set the footer to loading; the first page loads without it.
        if (pageIndex > 1) {
            wrapperAdapter.setLoadState(HeaderWrapperAdapter.STATE_LOADING);
        }
        call.compose(RxSchedulers.mainThread()).subscribe(new ResponseObserver<List<UploadFileModel>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                request = disposable;
                addSubscription(disposable);
            }

            @Override
            public void onSuccess(List<UploadFileModel> result) {
                loading = false;
                // page moves forward only on success, so a page that failed is asked for again by
                // the next scroll.
                page = pageIndex;
                // A first page replaces the rows and later pages append to them.
                if (pageIndex == 1) {
                    files.clear();
                }
                files.addAll(result);
                // A full page of 20 keeps the footer idle for another scroll; 7 rows switch it to
                // no more.
                wrapperAdapter.setLoadState(result.size() < PAGE_SIZE ? HeaderWrapperAdapter.STATE_NO_MORE : HeaderWrapperAdapter.STATE_IDLE);
                wrapperAdapter.notifyDataSetChanged();
                // The check counts all rows, so the empty text shows only when the first page
                // comes back empty.
                binding.emptyText.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Throwable e) {
                loading = false;
                // The rows stay as they were, and the footer returns to idle so a later scroll can
                // try again.
                wrapperAdapter.setLoadState(HeaderWrapperAdapter.STATE_IDLE);
            }
        });
    }

    private void onSendClick(UploadFileModel file) {
        // Passes only the file id; choosing the group and devices happens in GroupActivity.
        GroupActivity.startForUpload(context, file.getId());
    }

    /**
     * An inner class, not static, so rows can call the fragment's onSendClick.
     */
    class FileAdapter extends RecyclerView.Adapter<FileHolder> {
        private final List<UploadFileModel> items;

        FileAdapter(List<UploadFileModel> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FileHolder(ItemFileBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FileHolder holder, int position) {
            UploadFileModel file = items.get(position);
            holder.binding.name.setText(file.getName());
            holder.binding.detail.setText(file.getFileSize() + "  " + file.getCreateTime());
            // Progress is hidden on every bind, since this list has no progress to show and
            // recycled rows must not keep any.
            holder.binding.progress.setVisibility(View.GONE);
            holder.binding.actionButton.setText(R.string.file_send);
            // The listener captures this row's file, so a recycled holder sends the file it was
            // bound to last.
            holder.binding.actionButton.setOnClickListener(v -> onSendClick(file));
        }
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final ItemFileBinding binding;

        FileHolder(ItemFileBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
