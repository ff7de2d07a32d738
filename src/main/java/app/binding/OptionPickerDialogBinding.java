/*
 * Binds the option_picker_dialog layout: two option texts, each paired with a check image, plus
 * cancel and confirm texts, under a LinearLayout root. inflate builds the tree detached and
 * delegates to bind, which finds all six children or throws NullPointerException naming the first
 * missing one. The check images are plain ImageViews, so the binding records no choice and only
 * exposes the views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/** Binding of the two-way choice dialog: two options, each with its check mark. */
public final class OptionPickerDialogBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView firstOption;
  @NonNull public final ImageView firstOptionCheck;
  @NonNull public final TextView secondOption;
  @NonNull public final ImageView secondOptionCheck;
  @NonNull public final TextView cancel;
  @NonNull public final TextView confirm;

  private OptionPickerDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView firstOption,
      @NonNull ImageView firstOptionCheck, @NonNull TextView secondOption,
      @NonNull ImageView secondOptionCheck, @NonNull TextView cancel, @NonNull TextView confirm) {
    this.rootView = rootView;
    this.firstOption = firstOption;
    this.firstOptionCheck = firstOptionCheck;
    this.secondOption = secondOption;
    this.secondOptionCheck = secondOptionCheck;
    this.cancel = cancel;
    this.confirm = confirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the dialog's own root, which bind then needs to be a
    // LinearLayout.
    View root = inflater.inflate(R.layout.option_picker_dialog, parent, false);
    if (attachToParent) {
      // This throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionPickerDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups start with cancel and confirm, then the options in turn. With both confirm and
      // second_option_check absent, the message names confirm.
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
      id = R.id.first_option;
      TextView firstOption = ViewBindings.findChildViewById(rootView, id);
      if (firstOption == null) {
        break missingId;
      }
      id = R.id.first_option_check;
      ImageView firstOptionCheck = ViewBindings.findChildViewById(rootView, id);
      if (firstOptionCheck == null) {
        break missingId;
      }
      id = R.id.second_option;
      TextView secondOption = ViewBindings.findChildViewById(rootView, id);
      if (secondOption == null) {
        break missingId;
      }
      id = R.id.second_option_check;
      ImageView secondOptionCheck = ViewBindings.findChildViewById(rootView, id);
      if (secondOptionCheck == null) {
        break missingId;
      }
      // The arguments are reordered into field order, options before cancel and confirm, and this
      // line is reached only when all six lookups succeeded.
      return new OptionPickerDialogBinding((LinearLayout) rootView, firstOption, firstOptionCheck,
          secondOption, secondOptionCheck, cancel, confirm);
    }
    // getResourceName turns the id kept from the failed lookup into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
