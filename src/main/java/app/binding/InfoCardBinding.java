/*
 * Binds a card layout with a ConstraintLayout root that holds a divider View, an ImageView and
 * four TextViews. bind finds all six by id in a fixed order. The constructor stores each one under
 * a public field whose name differs from its lookup name.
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

public final class InfoCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set from the view that bind looks up as dividerLine.
   */
  @NonNull
  public final View divider;

  /**
   * Set from the view that bind looks up as infoDetail.
   */
  @NonNull
  public final TextView detailView;

  /**
   * Set from the ImageView that bind looks up as infoIcon.
   */
  @NonNull
  public final ImageView badge;

  /**
   * Set from the view that bind looks up as infoTitle.
   */
  @NonNull
  public final TextView titleView;

  /**
   * Set from the view that bind looks up as infoValue.
   */
  @NonNull
  public final TextView subtitleView;

  /**
   * Set from the view that bind looks up as notesText.
   */
  @NonNull
  public final TextView footerView;

  /**
   * Parameter order follows bind's lookup order, not the order of the fields, and each parameter
   * lands in a renamed field.
   */
  private InfoCardBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerLine,
      @NonNull TextView infoDetail, @NonNull TextView infoTitle, @NonNull TextView infoValue,
      @NonNull ImageView infoIcon, @NonNull TextView notesText) {
    this.rootView = rootView;
    this.divider = dividerLine;
    this.detailView = infoDetail;
    this.titleView = infoTitle;
    this.subtitleView = infoValue;
    this.badge = infoIcon;
    this.footerView = notesText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater does not attach the root. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(2131493015, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoCardBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Example: if the divider lookup succeeds and infoDetail fails, id is 2131296480 at the break,
    // and that resource is named in the error.
    missingId: {
      id = 2131296373;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = 2131296480;
      TextView infoDetail = ViewBindings.findChildViewById(rootView, id);
      if (infoDetail == null) {
        break missingId;
      }

      id = 2131296837;
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      id = 2131296898;
      TextView infoValue = ViewBindings.findChildViewById(rootView, id);
      if (infoValue == null) {
        break missingId;
      }

      id = 2131296940;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = 2131297009;
      TextView notesText = ViewBindings.findChildViewById(rootView, id);
      if (notesText == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast requires a ConstraintLayout root.
      return new InfoCardBinding((ConstraintLayout) rootView, dividerLine, infoDetail, infoTitle,
          infoValue, infoIcon, notesText);
    }
    // Resolves the id of the failed lookup to its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
