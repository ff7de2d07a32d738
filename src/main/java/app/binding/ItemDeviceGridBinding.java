/*
 * Binds a grid cell of the item_device_grid layout: a screen image, a name text and an options
 * image under a LinearLayout root. inflate creates the tree detached, adds it to the parent if
 * asked, and passes its root to bind. bind either finds all three children and returns the
 * binding, or throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/**
 * One cell of the home grid: screen, name and options.
 */
public final class ItemDeviceGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView screen;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView optionsButton;

  private ItemDeviceGridBinding(@NonNull LinearLayout rootView, @NonNull ImageView screen, @NonNull TextView name, @NonNull ImageView optionsButton) {
    this.rootView = rootView;
    this.screen = screen;
    this.name = name;
    this.optionsButton = optionsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_device_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceGridBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Uses the same id names as ItemDeviceCardBinding for screen, name and options. Each lookup
    // searches only the given root's tree, so the two layouts can share these names.
    missingId: {
      id = R.id.device_screen;
      ImageView screen = ViewBindings.findChildViewById(rootView, id);
      if (screen == null) {
        break missingId;
      }

      id = R.id.device_card_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.device_options_button;
      ImageView optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded, and a root that is not a LinearLayout then
      // throws ClassCastException here.
      return new ItemDeviceGridBinding((LinearLayout) rootView, screen, name, optionsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
