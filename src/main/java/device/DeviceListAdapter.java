package device;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.R;
import com.elreno.cloud.model.DeviceModel;

import java.io.File;
import java.util.List;

import app.binding.ItemDeviceAddBinding;
import app.binding.ItemDeviceCardBinding;
import app.file.FileUtil;

import spacing.SpacingDecoration;

/**
 * The horizontal device list of the home page: one card per device, then a card to add a device
 * or apply for a free one. The list is the caller's own, so the caller notifies after changing it.
 * A bind with the payload "key_normal" only reloads the card's screenshot.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_DEVICE = 0;
    private static final int TYPE_ADD = 1;

    private final List<DeviceModel> devices;
    private final Context context;
    private Listener listener;
    private SpacingDecoration spacingDecoration;
    private boolean showBanner;
    private int permission;

    public DeviceListAdapter(List<DeviceModel> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Cards are as wide as the list between the decoration's edges.
     */
    public void setSpacingDecoration(SpacingDecoration spacingDecoration) {
        this.spacingDecoration = spacingDecoration;
    }

    /**
     * With a banner above, the list is shorter, so cards keep a phone shape instead of filling the
     * width.
     */
    public void setShowBanner(boolean showBanner) {
        if (this.showBanner != showBanner) {
            this.showBanner = showBanner;
            notifyDataSetChanged();
        }
    }

    /**
     * The permission to receive a free cloud phone; above 0 the apply button may be used.
     */
    public void setPermission(int permission) {
        this.permission = permission;
        notifyItemChanged(devices.size());
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position < devices.size() ? TYPE_DEVICE : TYPE_ADD;
    }

    @Override
    public int getItemCount() {
        return devices.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root;
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_DEVICE) {
            ItemDeviceCardBinding binding = ItemDeviceCardBinding.inflate(inflater, parent, false);
            root = binding.getRoot();
            holder = new CardHolder(binding);
        } else {
            ItemDeviceAddBinding binding = ItemDeviceAddBinding.inflate(inflater, parent, false);
            root = binding.getRoot();
            holder = new AddHolder(binding);
        }
        int width = parent.getWidth();
        if (width > 0) {
            if (spacingDecoration != null) {
                width = spacingDecoration.getItemWidth(width);
            }
            if (showBanner && parent.getHeight() > 0) {
                width = Math.min(width, parent.getHeight() * 3 / 5);
            }
            root.getLayoutParams().width = width;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof CardHolder && !payloads.isEmpty() && onlyImage(payloads)) {
            loadScreen(((CardHolder) holder).binding.screen, devices.get(position));
            return;
        }
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CardHolder) {
            ItemDeviceCardBinding binding = ((CardHolder) holder).binding;
            DeviceModel device = devices.get(position);
            binding.name.setText(displayName(device));
            binding.remainingTime.setText(context.getString(R.string.device_remaining, device.getRemainingTime()));
            binding.renewButton.setVisibility(canBuy() ? View.VISIBLE : View.GONE);
            loadScreen(binding.screen, device);
            binding.getRoot().setOnClickListener(v -> {
                if (listener != null) listener.onDeviceClick(device);
            });
            binding.optionsButton.setOnClickListener(v -> {
                if (listener != null) listener.onOptionsClick(device);
            });
            binding.renewButton.setOnClickListener(v -> {
                if (listener != null) listener.onRenewClick(device);
            });
        } else {
            ItemDeviceAddBinding binding = ((AddHolder) holder).binding;
            binding.addImage.setOnClickListener(v -> {
                if (listener != null) listener.onAddDeviceClick();
            });
            binding.addText.setOnClickListener(v -> {
                if (listener != null) listener.onAddDeviceClick();
            });
            binding.applyButton.setOnClickListener(v -> {
                if (listener != null) listener.onPermissionResult(permission > 0);
            });
            binding.tipsButton.setOnClickListener(v -> {
                if (listener != null) listener.onShowTips();
            });
        }
    }

    private static boolean onlyImage(List<Object> payloads) {
        for (Object payload : payloads) {
            if (!"key_normal".equals(payload)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Buying (and so renewing) is offered outside review mode when the config allows it.
     */
    static boolean canBuy() {
        CloudApplication app = CloudApplication.getInstance();
        return !app.isReviewMode() && app.getConfig().getBuyProduct();
    }

    /**
     * The remark, or the serial number when there is none.
     */
    static String displayName(DeviceModel device) {
        return TextUtils.isEmpty(device.getDeviceRemark()) ? device.getDeviceSn() : device.getDeviceRemark();
    }

    /**
     * Shows the latest screenshot UpdateDeviceImageService saved for this device, or the plain
     * screen background while there is none.
     */
    static void loadScreen(ImageView view, DeviceModel device) {
        File shot = new File(FileUtil.Companion.getCacheDirPath(), device.getId() + "release.jpg");
        if (!shot.exists()) {
            Glide.with(view).clear(view);
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view)
                .load(shot)
                .signature(new ObjectKey(shot.lastModified()))
                .into(view);
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ItemDeviceCardBinding binding;

        CardHolder(ItemDeviceCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class AddHolder extends RecyclerView.ViewHolder {
        final ItemDeviceAddBinding binding;

        AddHolder(ItemDeviceAddBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface Listener {
        /**
         * The apply card's tips were tapped.
         */
        void onShowTips();

        /**
         * The apply button was tapped; isAllowed tells whether the user may apply.
         */
        void onPermissionResult(boolean isAllowed);

        void onDeviceClick(DeviceModel device);

        void onAddDeviceClick();

        void onOptionsClick(DeviceModel device);

        void onRenewClick(DeviceModel device);
    }
}
