/*
 * Shows the caller's device list as grid cells, reusing DeviceListAdapter's static helpers for the
 * name and the screenshot. The list is read directly, so counts and binds follow the caller's
 * changes once it notifies. Taps on a cell and on its options button go to whichever listener is
 * set at tap time.
 */
package device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.model.DeviceModel;

import java.util.List;

import app.binding.ItemDeviceGridBinding;

/**
 * The grid form of the home device list: one small cell per device, no add card. It reports to
 * the same listener as DeviceListAdapter. A bind with the payload "key_normal" only reloads the
 * cell's screenshot.
 */
public class DeviceGridAdapter extends RecyclerView.Adapter<DeviceGridAdapter.CellHolder> {
    private final Context context;
    private final List<DeviceModel> devices;
    /**
     * May be null or set after binding; each click lambda reads this field when tapped, so a later
     * setListener still takes effect.
     */
    private DeviceListAdapter.Listener listener;

    public DeviceGridAdapter(Context context, List<DeviceModel> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setListener(DeviceListAdapter.Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CellHolder(ItemDeviceGridBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position, @NonNull List<Object> payloads) {
        // The short path needs exactly one payload equal to "key_normal"; two such payloads, or
        // any other payload, fall through to a full bind, unlike DeviceListAdapter, which accepts
        // any number of them.
        if (payloads.size() == 1 && "key_normal".equals(payloads.get(0))) {
            DeviceListAdapter.loadScreen(holder.binding.screen, devices.get(position));
            return;
        }
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        DeviceModel device = devices.get(position);
        holder.binding.name.setText(DeviceListAdapter.displayName(device));
        DeviceListAdapter.loadScreen(holder.binding.screen, device);
        // Listeners are set again on every full bind, so a recycled cell reports its current
        // device and not the one it showed before.
        holder.binding.getRoot().setOnClickListener(v -> {
            if (listener != null) listener.onDeviceClick(device);
        });
        holder.binding.optionsButton.setOnClickListener(v -> {
            if (listener != null) listener.onOptionsClick(device);
        });
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final ItemDeviceGridBinding binding;

        CellHolder(ItemDeviceGridBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
