/*
 * Typed view references for the contact layout. inflate creates the layout with no parent and
 * passes it to bind. bind looks up feedback, phone, qr_code, support and my_toolbar in that order,
 * and either builds the binding or throws, naming the first id not found. Only the inflate form
 * without a parent exists here.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.IncludeBinding;
import com.elreno.cloud.R;

/** Binding of the Contact screen: four rows. */
public final class ContactBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView phone;
  @NonNull public final TextView qrCode;
  @NonNull public final TextView feedback;
  @NonNull public final TextView support;

  /**
   * The argument order (phone, qrCode, feedback, support) differs from bind's lookup order, and
   * since all four are TextViews, a mixed-up order would still compile.
   */
  private ContactBinding(@NonNull LinearLayout rootView, @NonNull TextView phone,
      @NonNull TextView qrCode, @NonNull TextView feedback, @NonNull TextView support,
      @NonNull IncludeBinding toolbarLayout) {
    this.rootView = rootView;
    this.phone = phone;
    this.qrCode = qrCode;
    this.feedback = feedback;
    this.support = support;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes are ignored and nothing is attached; the
    // caller places the view itself.
    return bind(inflater.inflate(R.layout.contact, null, false));
  }

  @NonNull
  public static ContactBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves the searched id in id and breaks out here. A layout lacking both
    // phone and support therefore reports phone.
    missingId: {
      id = R.id.feedback;
      TextView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }
      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }
      id = R.id.qr_code;
      TextView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }
      id = R.id.support;
      TextView support = ViewBindings.findChildViewById(rootView, id);
      if (support == null) {
        break missingId;
      }
      id = R.id.my_toolbar;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // IncludeBinding.bind checks the toolbar's own children and may throw before this binding is
      // built.
      IncludeBinding binding_toolbarLayout = IncludeBinding.bind(toolbarLayout);
      // If the root is not a LinearLayout, this cast throws ClassCastException, and only after
      // every child was found.
      return new ContactBinding((LinearLayout) rootView, phone, qrCode, feedback, support,
          binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
