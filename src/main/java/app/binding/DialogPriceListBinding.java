/*
 * Binds the dialog_price_list layout: a RecyclerView and a close text view under a LinearLayout
 * root. inflate passes the new root to bind, which finds both by id and alone calls the private
 * constructor. A missing child makes bind throw a NullPointerException naming it.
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

/** Binding of the price detail sheet: the list and its close button. */
public final class DialogPriceListBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final RecyclerView list;
  @NonNull public final TextView close;

  private DialogPriceListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list,
      @NonNull TextView close) {
    this.rootView = rootView;
    this.list = list;
    this.close = close;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPriceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the new root, which bind needs, instead of parent.
    View root = inflater.inflate(R.layout.dialog_price_list, parent, false);
    if (attachToParent) {
      // parent must be non-null when attaching.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPriceListBinding bind(@NonNull View rootView) {
    int id;
    // close is looked up before list, so if both are missing the error names close.
    missingId: {
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }
      // Throws ClassCastException when the root is not a LinearLayout.
      return new DialogPriceListBinding((LinearLayout) rootView, list, close);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
