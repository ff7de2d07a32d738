/*
 * Keeps its own list of AppModel rows and binds each to an ItemAppBinding row. setApps refreshes
 * the whole list and addApps announces only the new range, so paging can append without redrawing
 * earlier rows. Each row's click opens AppDetailActivity with that row's id.
 */
package com.elreno.cloud.home.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemAppBinding;

import com.bumptech.glide.Glide;
import com.elreno.cloud.R;
import com.elreno.cloud.activity.AppDetailActivity;
import com.elreno.cloud.model.AppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the app-store list: icon, name, version and size. Tapping a row opens the app's detail
 * page.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {
    /**
     * Callers' lists are copied in by addAll, so later changes to a list passed in do not show
     * until the next setApps or addApps.
     */
    private final List<AppModel> apps = new ArrayList<>();

    /**
     * Replaces the rows (the first page of a new list or search).
     */
    public void setApps(List<AppModel> list) {
        apps.clear();
        apps.addAll(list);
        // The whole set may have changed, so a full refresh is used; an empty list simply leaves
        // no rows.
        notifyDataSetChanged();
    }

    /**
     * Appends the rows of a later page.
     */
    public void addApps(List<AppModel> list) {
        // start is the old size and the first new position: with 20 rows and a page of 20,
        // positions 20 to 39 are announced as inserted.
        int start = apps.size();
        apps.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppHolder(ItemAppBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppHolder holder, int position) {
        AppModel app = apps.get(position);
        ItemAppBinding itemBinding = holder.binding;
        itemBinding.appName.setText(app.getName());
        // The format string takes the version and then the file size as its two arguments.
        itemBinding.appInfo.setText(itemBinding.getRoot().getContext().getString(R.string.app_info_format, app.getVersion(), app.getFileSize()));
        // Glide is tied to the icon view, and the placeholder shows while the icon loads.
        Glide.with(itemBinding.appIcon)
                .load(app.getApkIcon())
                .placeholder(R.drawable.shape_app_icon_default)
                .into(itemBinding.appIcon);
        // The listener captures this row's app, so rebinding a recycled holder replaces it with
        // the new row's id.
        itemBinding.getRoot().setOnClickListener(v -> AppDetailActivity.Companion.start(v.getContext(), app.getId()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ItemAppBinding binding;

        AppHolder(ItemAppBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
