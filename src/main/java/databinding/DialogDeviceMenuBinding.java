/*
 * Binds the remote phone's menu dialog and returns its rows, items and check box as final fields.
 * Only the three-argument inflate exists, so callers choose the parent and whether to attach. bind
 * then looks up six ids in order and throws on the first one not found. The root is a
 * LinearLayout, cast only once every child is in hand.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/**
 * The remote phone's menu: quality row, other devices, items and the latency switch.
 */
public final class DialogDeviceMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout qualityRow;

  @NonNull
  public final LinearLayout deviceList;

  @NonNull
  public final TextView camera;

  @NonNull
  public final TextView reserved;

  @NonNull
  public final TextView gamepad;

  @NonNull
  public final CheckBox ping;

  private DialogDeviceMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout qualityRow,
      @NonNull LinearLayout deviceList, @NonNull TextView camera, @NonNull TextView reserved,
      @NonNull TextView gamepad, @NonNull CheckBox ping) {
    this.rootView = rootView;
    this.qualityRow = qualityRow;
    this.deviceList = deviceList;
    this.camera = camera;
    this.reserved = reserved;
    this.gamepad = gamepad;
    this.ping = ping;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root because attachToRoot is false. The parent, if given, only
    // supplies layout params, and attaching happens in the next step.
    View root = inflater.inflate(R.layout.dialog_device_menu, parent, false);
    // A true attachToParent needs a non-null parent, or addView fails with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceMenuBinding bind(@NonNull View rootView) {
    int id;
    // The first missing id breaks out with id still set to it. For example, a layout without
    // menu_gamepad stops after menu_reserved, and the message names menu_gamepad.
    missingId: {
      id = R.id.menu_quality;
      LinearLayout qualityRow = ViewBindings.findChildViewById(rootView, id);
      if (qualityRow == null) {
        break missingId;
      }

      id = R.id.menu_devices;
      LinearLayout deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.menu_camera;
      TextView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.menu_reserved;
      TextView reserved = ViewBindings.findChildViewById(rootView, id);
      if (reserved == null) {
        break missingId;
      }

      id = R.id.menu_gamepad;
      TextView gamepad = ViewBindings.findChildViewById(rootView, id);
      if (gamepad == null) {
        break missingId;
      }

      id = R.id.menu_ping;
      // ping is typed as CheckBox, so a view under menu_ping of another type fails with
      // ClassCastException rather than a null.
      CheckBox ping = ViewBindings.findChildViewById(rootView, id);
      if (ping == null) {
        break missingId;
      }

      return new DialogDeviceMenuBinding((LinearLayout) rootView, qualityRow, deviceList, camera,
          reserved, gamepad, ping);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
