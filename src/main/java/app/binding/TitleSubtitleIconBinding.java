/*
 * Binds a layout with a ConstraintLayout root that holds two TextViews and an ImageView. bind
 * looks those three up and passes the root itself as the toolLayout argument, so only the three
 * children can be reported missing.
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

public final class TitleSubtitleIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Parameter order is subtitleText, titleText, iconView, which matches bind's lookup order rather
   * than the order of the fields.
   */
  private TitleSubtitleIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView subtitleText, @NonNull TextView titleText, @NonNull ImageView iconView,
      @NonNull ConstraintLayout toolLayout) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleSubtitleIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater does not attach the root. attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(2131493013, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleSubtitleIconBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Example: if subtitleText is found and titleText is not, id is 2131296489 at the break, and
    // the message names that resource.
    missingId: {
      id = 2131296345;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131296489;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131296616;
      // A view at this id that is not an ImageView throws ClassCastException.
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // No lookup here: toolLayout is the root view cast to ConstraintLayout, so it cannot be
      // missing. A root of another type throws ClassCastException here, before the constructor
      // call.
      ConstraintLayout toolLayout = (ConstraintLayout) rootView;

      // The same root object goes in twice, once as rootView and once as toolLayout.
      return new TitleSubtitleIconBinding((ConstraintLayout) rootView, subtitleText, titleText,
          iconView, toolLayout);
    }
    // Resolves the id of the failed lookup to its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
