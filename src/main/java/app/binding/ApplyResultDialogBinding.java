/*
 * Binds the apply_result_dialog layout: a LinearLayout root and five TextViews, rank, product,
 * close, confirm and submit. inflate builds the tree with attachToRoot false, adds it to the
 * parent itself if asked, then passes it to bind. bind looks up the five children and returns the
 * binding only when all are present; otherwise it throws a NullPointerException with the first
 * missing id's name.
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

/** Binding of the queue dialog: the rank line and its four buttons. */
public final class ApplyResultDialogBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView rank;
  @NonNull public final TextView product;
  @NonNull public final TextView close;
  @NonNull public final TextView confirm;
  @NonNull public final TextView submit;

  private ApplyResultDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView rank,
      @NonNull TextView product, @NonNull TextView close, @NonNull TextView confirm,
      @NonNull TextView submit) {
    this.rootView = rootView;
    this.rank = rank;
    this.product = product;
    this.close = close;
    this.confirm = confirm;
    this.submit = submit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplyResultDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.apply_result_dialog, parent, false);
    // If attachToParent is true and the parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplyResultDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the throw, with id left on the id that
    // failed; checks run close, confirm, product, rank, submit.
    missingId: {
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }
      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }
      id = R.id.product;
      TextView product = ViewBindings.findChildViewById(rootView, id);
      if (product == null) {
        break missingId;
      }
      id = R.id.rank;
      TextView rank = ViewBindings.findChildViewById(rootView, id);
      if (rank == null) {
        break missingId;
      }
      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }
      // Arguments follow the constructor's order, not the lookup order; the root cast can still
      // throw ClassCastException after all five lookups succeed.
      return new ApplyResultDialogBinding((LinearLayout) rootView, rank, product, close, confirm,
          submit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
