/*
 * Holds typed references to the four required children of the item_device_add layout, under a
 * LinearLayout root. An instance comes from inflate, which builds the layout and then delegates to
 * bind, or from bind on a view tree that already exists. bind is the only path to the private
 * constructor, so every field of a returned instance is non-null.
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
 * The last card of the home list: add a device, or apply for a free one.
 */
public final class ItemDeviceAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addImage;

  @NonNull
  public final TextView addText;

  @NonNull
  public final TextView applyButton;

  @NonNull
  public final TextView tipsButton;

  private ItemDeviceAddBinding(@NonNull LinearLayout rootView, @NonNull ImageView addImage, @NonNull TextView addText, @NonNull TextView applyButton, @NonNull TextView tipsButton) {
    this.rootView = rootView;
    this.addImage = addImage;
    this.addText = addText;
    this.applyButton = applyButton;
    this.tipsButton = tipsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the call returns the layout's own root rather than
    // the parent, and the next step does any attaching.
    View root = inflater.inflate(R.layout.item_device_add, parent, false);
    if (attachToParent) {
      // With attachToParent true and parent null this throws NullPointerException, so parent is
      // only optional when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceAddBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.add_device_image;
      ImageView addImage = ViewBindings.findChildViewById(rootView, id);
      if (addImage == null) {
        break missingId;
      }

      id = R.id.add_device_text;
      TextView addText = ViewBindings.findChildViewById(rootView, id);
      if (addText == null) {
        break missingId;
      }

      id = R.id.apply_button;
      TextView applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.apply_tips_button;
      TextView tipsButton = ViewBindings.findChildViewById(rootView, id);
      if (tipsButton == null) {
        break missingId;
      }

      // The cast comes after all four lookups, so a root that is not a LinearLayout throws
      // ClassCastException only when every child was found.
      return new ItemDeviceAddBinding((LinearLayout) rootView, addImage, addText, applyButton, tipsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
