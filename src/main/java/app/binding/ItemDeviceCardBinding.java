/*
 * Binds the five required children of the item_device_card layout, two image views and three text
 * views, under a LinearLayout root. inflate builds the tree detached and hands its root to bind.
 * bind looks up each child by id in a fixed order and either builds the binding or throws. The
 * fields are final and set once in the private constructor, so they keep pointing at the views of
 * the tree that was bound.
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
 * One device card of the horizontal home list: screen, name, remaining time, renew and options.
 */
public final class ItemDeviceCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView screen;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView remainingTime;

  @NonNull
  public final TextView renewButton;

  @NonNull
  public final ImageView optionsButton;

  private ItemDeviceCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView screen, @NonNull TextView name, @NonNull TextView remainingTime, @NonNull TextView renewButton, @NonNull ImageView optionsButton) {
    this.rootView = rootView;
    this.screen = screen;
    this.name = name;
    this.remainingTime = remainingTime;
    this.renewButton = renewButton;
    this.optionsButton = optionsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_device_card, parent, false);
    // Attaching happens by hand after inflating detached, and it needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceCardBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Lookups run in the order screen, name, time, renew, options. If both device_card_time and
    // device_options_button are absent, the message names device_card_time, since it is checked
    // first.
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

      id = R.id.device_card_time;
      TextView remainingTime = ViewBindings.findChildViewById(rootView, id);
      if (remainingTime == null) {
        break missingId;
      }

      id = R.id.device_renew_button;
      TextView renewButton = ViewBindings.findChildViewById(rootView, id);
      if (renewButton == null) {
        break missingId;
      }

      id = R.id.device_options_button;
      ImageView optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      // A root of another type than LinearLayout fails at this cast, and only after all five
      // children were found.
      return new ItemDeviceCardBinding((LinearLayout) rootView, screen, name, remainingTime, renewButton, optionsButton);
    }
    // id still holds the value set just before the failed lookup, so the exception names exactly
    // the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
