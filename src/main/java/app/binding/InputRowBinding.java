/*
 * Binds an input-row layout with a ConstraintLayout root. It holds an AppCompatEditText, several
 * TextViews, a plain View and a verify mark. bind checks eight children in order and fails if any
 * one of them is absent. Five of them become public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InputRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText input;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvCheckedString;

  @NonNull
  public final TextView unit;

  /**
   * Private; bind creates instances and passes the views in lookup order, which differs from field
   * order.
   */
  private InputRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
      @NonNull View clearIcon, @NonNull AppCompatEditText input, @NonNull TextView tip,
      @NonNull TextView unit, @NonNull TextView tvCheckedString,
      @NonNull TextView tvUncheckedString, @NonNull TextView verifyMark) {
    this.rootView = rootView;
    this.input = input;
    this.tip = tip;
    this.title = title;
    this.tvCheckedString = tvCheckedString;
    this.unit = unit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater does not attach the root. attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(2131492921, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputRowBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Example: if title, clearIcon and input are found but tip is missing, id is 2131296677 at the
    // break, and the message names that resource.
    missingId: {
      id = 2131296389;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131296507;
      // Typed as View, so any view class at this id satisfies the lookup.
      View clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = 2131296602;
      // A view at this id that is not an AppCompatEditText throws ClassCastException.
      AppCompatEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = 2131296677;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = 2131296780;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      id = 2131296944;
      TextView tvCheckedString = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckedString == null) {
        break missingId;
      }

      id = 2131296999;
      // Required like the others: removing it from the layout makes bind throw here.
      TextView tvUncheckedString = ViewBindings.findChildViewById(rootView, id);
      if (tvUncheckedString == null) {
        break missingId;
      }

      id = 2131297051;
      TextView verifyMark = ViewBindings.findChildViewById(rootView, id);
      if (verifyMark == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeeded. The cast requires a ConstraintLayout root.
      return new InputRowBinding((ConstraintLayout) rootView, title, clearIcon, input, tip, unit,
          tvCheckedString, tvUncheckedString, verifyMark);
    }
    // Resolves the id of the failed lookup to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
