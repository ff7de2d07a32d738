/*
 * Binds a file row of the item_file layout: name and detail texts, a ProgressBar and an action
 * text, under a LinearLayout root. Both entry points end in bind, which checks the children in the
 * order name, detail, progress, action. It throws NullPointerException naming the first one
 * absent, so a returned instance has all four fields set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/**
 * One file row: name, detail line, upload progress and an action button.
 */
public final class ItemFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView detail;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView actionButton;

  private ItemFileBinding(@NonNull LinearLayout rootView, @NonNull TextView name, @NonNull TextView detail, @NonNull ProgressBar progress, @NonNull TextView actionButton) {
    this.rootView = rootView;
    this.name = name;
    this.detail = detail;
    this.progress = progress;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the result as the row's own root, which bind expects to be a
    // LinearLayout.
    View root = inflater.inflate(R.layout.item_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.file_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.file_detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.file_progress;
      // Typed as ProgressBar, so a view of an unrelated class under this id fails with
      // ClassCastException at this assignment rather than being reported as missing.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.file_action;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new ItemFileBinding((LinearLayout) rootView, name, detail, progress, actionButton);
    }
    // Runs only after a break, with id holding the id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
