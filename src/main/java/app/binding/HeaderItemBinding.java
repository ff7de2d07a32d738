/*
 * Binds a layout with a ConstraintLayout root that holds a divider, an icon, two TextViews and an
 * included sub-layout. bind checks five children in a fixed order and passes the included view to
 * IncludeBinding.bind, and only then builds the binding. The public fields expose the divider and
 * the section title.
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

public final class HeaderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final TextView sectionTitle;

  private HeaderItemBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerTop,
      @NonNull ImageView headerIcon, @NonNull TextView headerTitle,
      @NonNull IncludeBinding sectionRow, @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.dividerTop = dividerTop;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This overload inflates with no parent and does not attach the result.
   */
  @NonNull
  public static HeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater does not attach the root. A parent, when given, only supplies
    // layout params, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(2131492922, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Example: if dividerTop is found but headerIcon is not, id is 2131296721 when the break
    // lands, and the exception names that resource.
    missingId: {
      id = 2131296373;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = 2131296721;
      ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = 2131296776;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = 2131297059;
      // This view is looked up as a plain View, so any view class at this id satisfies the lookup.
      // The nested binding is then built from it.
      View sectionRow = ViewBindings.findChildViewById(rootView, id);
      if (sectionRow == null) {
        break missingId;
      }
      // This runs before the sectionTitle lookup, so any failure inside IncludeBinding.bind
      // surfaces before a missing sectionTitle would be reported.
      IncludeBinding binding_sectionRow = IncludeBinding.bind(sectionRow);

      id = 2131297120;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast requires a ConstraintLayout root.
      return new HeaderItemBinding((ConstraintLayout) rootView, dividerTop, headerIcon, headerTitle,
          binding_sectionRow, sectionTitle);
    }
    // Resolves the id of the failed lookup to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
