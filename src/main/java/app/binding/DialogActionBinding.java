/*
 * Binds the dialog_action layout: inflate builds the view tree and passes its root to bind, which
 * finds the edit, skip and close text views by id. Only bind calls the private constructor, so a
 * binding holds all three views or is never made. A missing view ends in a NullPointerException
 * naming its resource.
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

/** Binding of the group action sheet: edit, skip (remove) and close. */
public final class DialogActionBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView edit;
  @NonNull public final TextView skip;
  @NonNull public final TextView close;

  private DialogActionBinding(@NonNull LinearLayout rootView, @NonNull TextView edit,
      @NonNull TextView skip, @NonNull TextView close) {
    this.rootView = rootView;
    this.edit = edit;
    this.skip = skip;
    this.close = close;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the layout root, not parent, which is what bind
    // needs; parent only lends its layout params.
    View root = inflater.inflate(R.layout.dialog_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActionBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so a break leaves it on the missing view; if edit and skip are
    // both absent, edit is named since it is checked first.
    missingId: {
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }
      id = R.id.edit;
      TextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }
      id = R.id.skip;
      TextView skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }
      return new DialogActionBinding((LinearLayout) rootView, edit, skip, close);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
