/*
 * Binds the dialog_countdown layout: a cancel and a confirm text view under a LinearLayout root.
 * inflate passes the built root to bind, which finds both children by id before the private
 * constructor runs. If either is missing, a NullPointerException names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/** Binding of the countdown dialog; confirm carries the countdown text. */
public final class DialogCountdownBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView cancel;
  @NonNull public final TextView confirm;

  private DialogCountdownBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull TextView confirm) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the inflated root, so bind receives the layout and not parent.
    View root = inflater.inflate(R.layout.dialog_countdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCountdownBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id is the failed one: confirm's if cancel was found and confirm was not.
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
      // Needs the layout root to be a LinearLayout.
      return new DialogCountdownBinding((LinearLayout) rootView, cancel, confirm);
    }
    // getResourceName turns the int id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
