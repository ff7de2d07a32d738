/*
 * Holds typed references to the child views of one inflated layout, which has a ConstraintLayout
 * root, four AppCompatEditText inputs, several ImageViews and some TextViews. inflate builds the
 * view tree and passes its root to bind. bind looks up each required child by id. If every child
 * is found it builds the binding; otherwise it throws an exception naming the first id it could
 * not find. Every field is final and is set once in the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FourInputFormBinding implements ViewBinding {
  /**
   * This is the root handed to bind and returned by getRoot. bind casts it, so the layout's top
   * element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final AppCompatEditText firstInput;

  @NonNull
  public final AppCompatEditText secondInput;

  @NonNull
  public final AppCompatEditText thirdInput;

  @NonNull
  public final AppCompatEditText fourthInput;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  /**
   * The constructor is private, so instances only come from bind, after all of bind's lookups have
   * returned non-null.
   */
  private FourInputFormBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
      @NonNull AppCompatEditText firstInput, @NonNull AppCompatEditText secondInput,
      @NonNull AppCompatEditText thirdInput, @NonNull AppCompatEditText fourthInput,
      @NonNull ImageView iconClear, @NonNull ImageView iconLock, @NonNull ImageView iconName,
      @NonNull ImageView iconPhone, @NonNull TextView labelAddress, @NonNull TextView labelOne,
      @NonNull TextView verifyMark, @NonNull TextView labelTwo) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.thirdInput = thirdInput;
    this.fourthInput = fourthInput;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This overload has no parent, so the root's layout params are not taken from any parent and the
   * result is left unattached.
   */
  @NonNull
  public static FourInputFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FourInputFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with false, so it never attaches the root itself. A parent,
    // when given, only supplies layout params for the root, and any attaching is done by addView
    // below.
    View root = inflater.inflate(2131492920, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a layout that lacks a required child
    // fails here.
    return bind(root);
  }

  @NonNull
  public static FourInputFormBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // id always holds the last id tried, and each break leaves the block with that value. For
    // example, if the first two lookups succeed and the third returns null, id is 2131296531 at
    // the break, and the exception names that resource.
    missingId: {
      id = 2131296355;
      // findChildViewById searches the root's descendants, not the root itself. The return type is
      // inferred from the local variable, so a view of another class at this id throws
      // ClassCastException rather than returning null.
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = 2131296528;
      AppCompatEditText firstInput = ViewBindings.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = 2131296531;
      AppCompatEditText secondInput = ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = 2131296532;
      AppCompatEditText thirdInput = ViewBindings.findChildViewById(rootView, id);
      if (thirdInput == null) {
        break missingId;
      }

      id = 2131296535;
      AppCompatEditText fourthInput = ViewBindings.findChildViewById(rootView, id);
      if (fourthInput == null) {
        break missingId;
      }

      id = 2131296625;
      ImageView iconClear = ViewBindings.findChildViewById(rootView, id);
      if (iconClear == null) {
        break missingId;
      }

      id = 2131296634;
      ImageView iconLock = ViewBindings.findChildViewById(rootView, id);
      if (iconLock == null) {
        break missingId;
      }

      id = 2131296635;
      ImageView iconName = ViewBindings.findChildViewById(rootView, id);
      if (iconName == null) {
        break missingId;
      }

      id = 2131296637;
      ImageView iconPhone = ViewBindings.findChildViewById(rootView, id);
      if (iconPhone == null) {
        break missingId;
      }

      id = 2131296818;
      TextView labelAddress = ViewBindings.findChildViewById(rootView, id);
      if (labelAddress == null) {
        break missingId;
      }

      id = 2131297002;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = 2131297051;
      TextView verifyMark = ViewBindings.findChildViewById(rootView, id);
      if (verifyMark == null) {
        break missingId;
      }

      id = 2131297089;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      // This line is reached only after all thirteen lookups returned non-null. The cast requires
      // the root to be a ConstraintLayout.
      return new FourInputFormBinding((ConstraintLayout) rootView, iconView, firstInput,
          secondInput, thirdInput, fourthInput, iconClear, iconLock, iconName, iconPhone,
          labelAddress, labelOne, verifyMark, labelTwo);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
