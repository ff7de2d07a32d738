/*
 * Binds the no_remind_dialog layout: a checkbox image with its label, and cancel and confirm
 * texts, under a LinearLayout root. bind finds the four children and throws NullPointerException
 * for the first one missing. inflate builds the tree detached before calling bind. The checkbox is
 * an ImageView, which has no checked state of its own.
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

/** Binding of the dialog with a "do not remind again" box. */
public final class NoRemindDialogBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView checkbox;
  @NonNull public final TextView checkboxLabel;
  @NonNull public final TextView cancel;
  @NonNull public final TextView confirm;

  private NoRemindDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkbox,
      @NonNull TextView checkboxLabel, @NonNull TextView cancel, @NonNull TextView confirm) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.checkboxLabel = checkboxLabel;
    this.cancel = cancel;
    this.confirm = confirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoRemindDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.no_remind_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoRemindDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The checks run in the order cancel, checkbox, checkbox_label, confirm, which differs from
      // the field order. With both checkbox and cancel missing, the message names cancel.
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }
      id = R.id.checkbox;
      ImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }
      id = R.id.checkbox_label;
      TextView checkboxLabel = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLabel == null) {
        break missingId;
      }
      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }
      // The constructor takes checkbox first and cancel third, so the arguments are reordered from
      // the lookup order here. A root that is not a LinearLayout throws ClassCastException at the
      // cast.
      return new NoRemindDialogBinding((LinearLayout) rootView, checkbox, checkboxLabel, cancel,
          confirm);
    }
    // id names the child whose lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
