/*
 * Binds the support request layout's views to typed final fields. inflate builds the layout with
 * no parent and passes its root to bind. bind looks each required child up by id and hands the
 * found views to the private constructor. The lookups run in a fixed order, so the first missing
 * id is the one reported, as a NullPointerException carrying its resource name. The included
 * toolbar is found by its own id and bound through IncludeBinding before the root is cast to
 * LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.IncludeBinding;
import com.elreno.cloud.R;

/** Binding of the support request screen. */
public final class SupportBinding implements ViewBinding {
  /**
   * The root the layout inflated; bind casts the view it is given to this type.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView backButton;
  @NonNull public final ImageView typeOneRadio;
  @NonNull public final TextView typeOneLabel;
  @NonNull public final ImageView typeTwoRadio;
  @NonNull public final TextView typeTwoLabel;
  @NonNull public final LinearLayout deviceContainer;
  @NonNull public final TextView devicePickerText;
  @NonNull public final EditText descInput;
  @NonNull public final EditText contactInput;
  @NonNull public final ImageView agreeCheck;
  @NonNull public final TextView agreementText;
  @NonNull public final TextView submitButton;

  private SupportBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton,
      @NonNull ImageView typeOneRadio, @NonNull TextView typeOneLabel,
      @NonNull ImageView typeTwoRadio, @NonNull TextView typeTwoLabel,
      @NonNull LinearLayout deviceContainer, @NonNull TextView devicePickerText,
      @NonNull EditText descInput, @NonNull EditText contactInput, @NonNull ImageView agreeCheck,
      @NonNull TextView agreementText, @NonNull TextView submitButton,
      @NonNull IncludeBinding toolbarLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.typeOneRadio = typeOneRadio;
    this.typeOneLabel = typeOneLabel;
    this.typeTwoRadio = typeTwoRadio;
    this.typeTwoLabel = typeTwoLabel;
    this.deviceContainer = deviceContainer;
    this.devicePickerText = devicePickerText;
    this.descInput = descInput;
    this.contactInput = contactInput;
    this.agreeCheck = agreeCheck;
    this.agreementText = agreementText;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupportBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the root's own layout_ attributes have no
    // parent to resolve against until a caller adds the view somewhere.
    return bind(inflater.inflate(R.layout.support, null, false));
  }

  @NonNull
  public static SupportBinding bind(@NonNull View rootView) {
    // id holds the id being looked for, so after a break it still names the child that was not
    // found, and the error message uses it.
    int id;
    missingId: {
      // Lookups go in id-name order, from agree_check to type_two_radio, with my_toolbar last;
      // when several views are absent, only the first in this order is reported.
      id = R.id.agree_check;
      ImageView agreeCheck = ViewBindings.findChildViewById(rootView, id);
      if (agreeCheck == null) {
        break missingId;
      }
      id = R.id.agreement_text;
      TextView agreementText = ViewBindings.findChildViewById(rootView, id);
      if (agreementText == null) {
        break missingId;
      }
      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.contact_input;
      EditText contactInput = ViewBindings.findChildViewById(rootView, id);
      if (contactInput == null) {
        break missingId;
      }
      id = R.id.desc_input;
      EditText descInput = ViewBindings.findChildViewById(rootView, id);
      if (descInput == null) {
        break missingId;
      }
      id = R.id.device_container;
      LinearLayout deviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceContainer == null) {
        break missingId;
      }
      id = R.id.device_picker_text;
      TextView devicePickerText = ViewBindings.findChildViewById(rootView, id);
      if (devicePickerText == null) {
        break missingId;
      }
      id = R.id.submit_button;
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }
      id = R.id.type_one_label;
      TextView typeOneLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeOneLabel == null) {
        break missingId;
      }
      id = R.id.type_one_radio;
      ImageView typeOneRadio = ViewBindings.findChildViewById(rootView, id);
      if (typeOneRadio == null) {
        break missingId;
      }
      id = R.id.type_two_label;
      TextView typeTwoLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeTwoLabel == null) {
        break missingId;
      }
      id = R.id.type_two_radio;
      ImageView typeTwoRadio = ViewBindings.findChildViewById(rootView, id);
      if (typeTwoRadio == null) {
        break missingId;
      }
      // The toolbar is an included layout, so it is found as a plain View and then given its own
      // binding.
      id = R.id.my_toolbar;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // IncludeBinding.bind runs before the root cast below, so the toolbar's children are looked
      // up even when the root turns out to be of the wrong type.
      IncludeBinding binding_toolbarLayout = IncludeBinding.bind(toolbarLayout);
      // A root that is not a LinearLayout fails here with ClassCastException, and only after every
      // child was found.
      return new SupportBinding((LinearLayout) rootView, backButton, typeOneRadio, typeOneLabel,
          typeTwoRadio, typeTwoLabel, deviceContainer, devicePickerText, descInput, contactInput,
          agreeCheck, agreementText, submitButton, binding_toolbarLayout);
    }
    // The message names the missing view by its full resource name rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
