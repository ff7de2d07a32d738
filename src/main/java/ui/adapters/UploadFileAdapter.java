/*
 * RecyclerView adapter over a caller-owned list of FileInfo, where the check flag lives on the
 * FileInfo objects themselves, so a selection survives rebinding and the caller sees it in its
 * list. Binding picks the icon and hides the checkbox for folders. A row click either forwards a
 * folder to the listener or changes the single selection and redraws every row.
 */
package ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.R;
import com.elreno.cloud.model.FileInfo;

import java.io.File;
import java.util.List;

import app.binding.ItemUploadFileBinding;

/**
 * Rows of the upload picker. Tapping a file checks it and unchecks every other row, so at most one
 * file is chosen; tapping a folder or the BACK entry is reported to the listener instead.
 */
public class UploadFileAdapter extends RecyclerView.Adapter<UploadFileAdapter.FileHolder> {
    /**
     * Held by reference, not copied: checks written in onRowClick show up in the caller's list.
     */
    private final List<FileInfo> files;
    /**
     * Optional; while null, folder and BACK taps do nothing.
     */
    private UploadFileAdapterListener listener;

    public UploadFileAdapter(List<FileInfo> files) {
        this.files = files;
    }

    public void setListener(UploadFileAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileHolder(ItemUploadFileBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        FileInfo fileInfo = files.get(position);
        boolean isFolder = isFolder(fileInfo);
        holder.binding.name.setText(fileInfo.getName());
        holder.binding.icon.setImageResource(isFolder ? R.drawable.ic_folder : R.drawable.ic_file_doc);
        holder.binding.check.setVisibility(isFolder ? View.GONE : View.VISIBLE);
        holder.binding.check.setImageResource(fileInfo.isChecked() ? R.mipmap.ic_check : R.mipmap.ic_uncheck_60);
        holder.binding.getRoot().setOnClickListener(v -> onRowClick(fileInfo));
    }

    private void onRowClick(FileInfo fileInfo) {
        if (isFolder(fileInfo)) {
            if (listener != null) {
                listener.onItemClick(fileInfo);
            }
            return;
        }
        // Read before the loop clears every flag, so tapping the already checked file leaves it
        // unchecked (true becomes false) instead of checking it again.
        boolean check = !fileInfo.isChecked();
        for (FileInfo other : files) {
            other.setChecked(false);
        }
        fileInfo.setChecked(check);
        // The whole list is redrawn because the previously checked row's position is not tracked.
        notifyDataSetChanged();
    }

    private static boolean isFolder(FileInfo fileInfo) {
        // BACK is matched by name first because its path need not be a real directory; a path that
        // does not exist counts as a file.
        return FileInfo.BACK.equals(fileInfo.getName()) || new File(fileInfo.getPath()).isDirectory();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final ItemUploadFileBinding binding;

        FileHolder(ItemUploadFileBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface UploadFileAdapterListener {
        /**
         * A folder, or the BACK entry, was tapped.
         */
        void onItemClick(FileInfo fileInfo);
    }
}
