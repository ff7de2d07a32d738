/*
 * Binds a layout with a ConstraintLayout root that holds an ImageView and two TextViews. bind
 * requires all three, checked in the order icon, label, secondaryText, and exposes the two
 * TextViews as public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IconTextPairBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView secondaryText;

  /**
   * Private, so instances are created only by bind once all three children are found.
   */
  private IconTextPairBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView groupIcon,
      @NonNull TextView label, @NonNull TextView secondaryText) {
    this.rootView = rootView;
    this.label = label;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconTextPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater does not attach the root. attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(2131493016, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconTextPairBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Example: if groupIcon is found but label is not, id is 2131296747 at the break, and the
    // message names that resource.
    missingId: {
      id = 2131296720;
      // Required: a layout without this ImageView makes bind throw, even though the binding
      // exposes only the two TextViews.
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = 2131296747;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131296777;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new IconTextPairBinding((ConstraintLayout) rootView, groupIcon, label, secondaryText);
    }
    // Resolves the id of the failed lookup to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
