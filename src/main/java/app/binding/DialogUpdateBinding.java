/*
 * Binds the dialog_update layout: version, description, cancel and confirm text views and a
 * ProgressBar, all under a LinearLayout root. inflate builds the tree and forwards its root to
 * bind, which looks up each child by id and only then calls the private constructor. A binding
 * thus holds five non-null views; otherwise a NullPointerException names the first one missing.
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

/** Binding of the app update dialog; progress starts hidden. */
public final class DialogUpdateBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView version;
  @NonNull public final TextView description;
  @NonNull public final ProgressBar progress;
  @NonNull public final TextView cancel;
  @NonNull public final TextView confirm;

  /**
   * Argument order is version, description, progress, cancel, confirm, unlike bind's lookup order.
   */
  private DialogUpdateBinding(@NonNull LinearLayout rootView, @NonNull TextView version,
      @NonNull TextView description, @NonNull ProgressBar progress, @NonNull TextView cancel,
      @NonNull TextView confirm) {
    this.rootView = rootView;
    this.version = version;
    this.description = description;
    this.progress = progress;
    this.cancel = cancel;
    this.confirm = confirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root; parent only gives layout params.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      // Valid only with a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run cancel, confirm, description, progress, version; a layout lacking both progress
    // and version reports progress.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }
      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }
      id = R.id.progress;
      // A view of another type under this id makes the assignment throw ClassCastException.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }
      return new DialogUpdateBinding((LinearLayout) rootView, version, description, progress,
          cancel, confirm);
    }
    // getResourceName converts the failed id into its readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
