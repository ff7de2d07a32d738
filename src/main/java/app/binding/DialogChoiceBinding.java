/*
 * Binds the dialog_choice layout: title, cancel and confirm text views plus a RecyclerView, all
 * under a LinearLayout root. inflate creates the tree and forwards its root to bind, which looks
 * up each child by id and is the only way to reach the private constructor. Callers thus get
 * either a binding with four non-null views or a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/** Binding of the list picker; confirm starts hidden and is shown in multi-select mode. */
public final class DialogChoiceBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView title;
  @NonNull public final RecyclerView list;
  @NonNull public final TextView cancel;
  @NonNull public final TextView confirm;

  /**
   * Argument order is title, list, cancel, confirm, unlike the lookup order in bind.
   */
  private DialogChoiceBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull RecyclerView list, @NonNull TextView cancel, @NonNull TextView confirm) {
    this.rootView = rootView;
    this.title = title;
    this.list = list;
    this.cancel = cancel;
    this.confirm = confirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false takes its layout params but returns the new root
    // itself.
    View root = inflater.inflate(R.layout.dialog_choice, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChoiceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run cancel, confirm, list, title; with list and title both missing, list is the one
    // reported.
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
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      return new DialogChoiceBinding((LinearLayout) rootView, title, list, cancel, confirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
