/*
 * Merges two sources into one list. The first is the upload tasks held by the app's UploadManager
 * that are not done yet, filtered to the device. The second is the server's uploaded-file list,
 * fetched page by page. initViews wires a FileAdapter inside a HeaderWrapperAdapter and registers
 * for task changes, which onDestroy removes again; loadData then fills the task rows and the first
 * page. Every task change rebuilds the task rows, and a finished task also reloads page 1, because
 * its file now comes from the server. A server file is deleted only after a confirm dialog, and on
 * success it is dropped from the local list.
 */
package com.elreno.cloud.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.BaseActivity;
import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.R;
import com.elreno.cloud.model.UploadFileModel;
import com.elreno.cloud.model.UploadFileTask;

import java.util.ArrayList;
import java.util.List;

import app.binding.ActivityUploadedBinding;
import app.binding.ItemFileBinding;
import app.dialog.ConfirmDialogFragment;
import app.network.CloudApiService;
import app.network.ResponseObserver;

import core.ApiServiceLocator;

import decoration.DividerDecoration;

import io.reactivex.rxjava3.disposables.Disposable;

import loadmore.HeaderWrapperAdapter;
import loadmore.LoadMoreListener;

import upload.UploadManager;

import util.DensityUtils;
import util.RxSchedulers;
import util.ToastUtil;

/**
 * Uploaded files of one device (deviceId -1: of every device). The uploads of this run come first
 * with their progress, then the files the server lists for the device, a page at a time; those can
 * be deleted.
 */
public class UploadedActivity extends BaseActivity<ActivityUploadedBinding> implements UploadManager.Listener {
    /**
     * The page size sent to the server. A page with fewer entries than this ends paging.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Set to -1 when no extra is given. refreshTasks treats -1 as every device, and it is sent to
     * the server unchanged.
     */
    private int deviceId;
    /**
     * The last page that loaded successfully. Only onSuccess advances it, so a failed page is
     * requested again with the same number.
     */
    private int page = 1;
    /**
     * True while a file request is in flight; it keeps scrolling from starting a second request.
     */
    private boolean loading;
    private final List<UploadFileTask> tasks = new ArrayList<>();
    private final List<UploadFileModel> files = new ArrayList<>();
    private FileAdapter adapter;
    private HeaderWrapperAdapter wrapperAdapter;

    public static void start(Context context, int deviceId) {
        Intent intent = new Intent(context, UploadedActivity.class);
        intent.putExtra("deviceId", deviceId);
        context.startActivity(intent);
    }

    @Override
    protected void createBinding() {
        binding = ActivityUploadedBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initViews() {
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setToolbarTitle(getString(R.string.file_uploaded_title));
        adapter = new FileAdapter();
        wrapperAdapter = new HeaderWrapperAdapter(adapter);
        binding.list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        binding.list.setAdapter(wrapperAdapter);
        binding.list.addItemDecoration(new DividerDecoration(context));
        binding.list.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No next page is requested before the first page has brought any files, or while
                // a load is still running.
                if (!loading && !files.isEmpty()) {
                    loadFiles(page + 1);
                }
            }
        });
        // Registered only after the adapters exist, because each callback calls refreshTasks,
        // which uses wrapperAdapter.
        CloudApplication.getInstance().getUploadManager().addListener(this);
    }

    @Override
    protected void loadData() {
        // Task rows come from memory at once, and the server list follows when its request
        // returns.
        refreshTasks();
        loadFiles(1);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity is torn down, so later task changes no longer reach its
        // views.
        CloudApplication.getInstance().getUploadManager().removeListener(this);
        super.onDestroy();
    }

    /**
     * A finished upload is on the server now, so the server list is reloaded with it.
     */
    @Override
    public void onTaskChanged(UploadFileTask task) {
        refreshTasks();
        // Other changes, such as progress or failure, only need the task rows redrawn.
        if (task.getState() == UploadFileTask.STATE_DONE) {
            loadFiles(1);
        }
    }

    /**
     * The uploads of this run that are still waiting, running or failed, for this device.
     */
    private void refreshTasks() {
        tasks.clear();
        for (UploadFileTask task : CloudApplication.getInstance().getUploadManager().getTasks()) {
            // Done tasks are left out because their files come back in the server list. The task's
            // device id is a string, so deviceId 7 matches "7".
            if (task.getState() != UploadFileTask.STATE_DONE
                    && (deviceId == -1 || String.valueOf(deviceId).equals(task.getDeviceId()))) {
                tasks.add(task);
            }
        }
        // The whole list is redrawn, since every task row added or removed moves all the file rows
        // below it.
        wrapperAdapter.notifyDataSetChanged();
        updateEmpty();
    }

    private void loadFiles(int pageIndex) {
        loading = true;
        // Only later pages show the loading footer. A page 1 load, whether the first one or one
        // after an upload, shows no footer.
        if (pageIndex > 1) {
            wrapperAdapter.setLoadState(HeaderWrapperAdapter.STATE_LOADING);
        }
        // The request sends the page, the page size, the app's version name and the device id, and
        // the result is delivered on the main thread.
        ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .getUploadDeviceFileListByMobile(deviceId, pageIndex, PAGE_SIZE,
                        DensityUtils.INSTANCE.getVersionName(context), DensityUtils.INSTANCE.getDeviceId(context))
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<UploadFileModel>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(List<UploadFileModel> result) {
                        loading = false;
                        // page moves forward only here, after the server has answered.
                        page = pageIndex;
                        // Page 1 replaces the whole list, for example after an upload finished;
                        // later pages are appended.
                        if (pageIndex == 1) {
                            files.clear();
                        }
                        files.addAll(result);
                        // A short page ends paging. With PAGE_SIZE 20, a page of 20 results leaves
                        // the list ready for another request, while 13 results mark that no more
                        // pages exist.
                        wrapperAdapter.setLoadState(result.size() < PAGE_SIZE ? HeaderWrapperAdapter.STATE_NO_MORE : HeaderWrapperAdapter.STATE_IDLE);
                        wrapperAdapter.notifyDataSetChanged();
                        updateEmpty();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        loading = false;
                        // Returns to idle so that scrolling can try again; the files already shown
                        // stay in place.
                        wrapperAdapter.setLoadState(HeaderWrapperAdapter.STATE_IDLE);
                    }
                });
    }

    private void onDeleteClick(UploadFileModel file) {
        // The delete waits for the dialog's confirm action, and the message includes the file's
        // name.
        new ConfirmDialogFragment(getString(R.string.file_delete_confirm, file.getName()), () -> deleteFile(file)).show(this);
    }

    private void deleteFile(UploadFileModel file) {
        ApiServiceLocator.INSTANCE.create(CloudApiService.class)
                .delUploadFile(file.getId())
                .compose(RxSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        ToastUtil.INSTANCE.show(context, getString(R.string.file_deleted));
                        // The row is removed locally rather than by reloading, so the current
                        // paging position is kept.
                        files.remove(file);
                        wrapperAdapter.notifyDataSetChanged();
                        updateEmpty();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // The error's message is shown as it is, and the row stays in the list.
                        ToastUtil.INSTANCE.show(context, e.getMessage());
                    }
                });
    }

    private void updateEmpty() {
        // The empty text shows only when there are neither task rows nor server files.
        binding.emptyText.setVisibility(tasks.isEmpty() && files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Rows 0 .. tasks-1 are this run's uploads, the rest the server's files.
     */
    class FileAdapter extends RecyclerView.Adapter<FileHolder> {
        @Override
        public int getItemCount() {
            // The count covers both lists, and onBindViewHolder splits them at tasks.size().
            return tasks.size() + files.size();
        }

        @NonNull
        @Override
        public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FileHolder(ItemFileBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FileHolder holder, int position) {
            ItemFileBinding row = holder.binding;
            // Task rows occupy positions 0 to tasks.size() - 1.
            if (position < tasks.size()) {
                UploadFileTask task = tasks.get(position);
                row.name.setText(task.getFileInfo().getName());
                // The progress bar shows only for a running upload; waiting and failed tasks show
                // text only.
                row.progress.setVisibility(task.getState() == UploadFileTask.STATE_UPLOADING ? View.VISIBLE : View.GONE);
                row.progress.setProgress(task.getProgress());
                if (task.getState() == UploadFileTask.STATE_UPLOADING) {
                    row.detail.setText(getString(R.string.file_uploading, task.getProgress()));
                } else if (task.getState() == UploadFileTask.STATE_FAILED) {
                    row.detail.setText(R.string.file_upload_failed);
                } else {
                    row.detail.setText(R.string.file_waiting);
                }
                // Hidden and its listener cleared, because a recycled holder may still carry the
                // delete handler of a file row.
                row.actionButton.setVisibility(View.GONE);
                row.actionButton.setOnClickListener(null);
                return;
            }
            // Offset by the task count. With 2 tasks, position 3 shows files.get(1).
            UploadFileModel file = files.get(position - tasks.size());
            row.name.setText(file.getName());
            // File size and creation time are joined by two spaces, as the model returns them.
            row.detail.setText(file.getFileSize() + "  " + file.getCreateTime());
            row.progress.setVisibility(View.GONE);
            row.actionButton.setVisibility(View.VISIBLE);
            row.actionButton.setText(R.string.file_delete);
            // The lambda captures this row's file, so the dialog and the delete act on that file
            // even if positions shift later.
            row.actionButton.setOnClickListener(v -> onDeleteClick(file));
        }
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        /**
         * The row's binding, kept so onBindViewHolder can reach the row's views directly.
         */
        final ItemFileBinding binding;

        FileHolder(ItemFileBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
