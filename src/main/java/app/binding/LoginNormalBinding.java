/*
 * Binds the phone sign-in form: eleven direct children of the login_normal layout plus a nested
 * LayoutOtherLoginBinding for the included row, under a LinearLayout root. Either inflate overload
 * ends in bind, which finds each child by id in a fixed order, breaks out at the first one missing
 * and throws NullPointerException naming it. The included row is bound only after all eleven
 * children are found, by handing its root view to LayoutOtherLoginBinding.bind. That nested call
 * can therefore throw for its own children before the outer root is ever cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/**
 * The phone sign-in form: phone, code or password, send-code and eye buttons, sign-in button,
 * agreement text and the included row of other sign-in ways.
 */
public final class LoginNormalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLoginImage;

  @NonNull
  public final TextView tvLoginTitle;

  @NonNull
  public final TextView tvRegisterTip;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivInputIcon;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final TextView tvSendCode;

  @NonNull
  public final ImageView ivToggle;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvAgreement;

  /**
   * Holds the nested binding, not the included view; its getRoot gives the view found under
   * layout_other_login.
   */
  @NonNull
  public final LayoutOtherLoginBinding layoutOtherLogin;

  private LoginNormalBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLoginImage,
      @NonNull TextView tvLoginTitle, @NonNull TextView tvRegisterTip, @NonNull EditText etPhone,
      @NonNull ImageView ivInputIcon, @NonNull EditText etPassword, @NonNull TextView tvSendCode,
      @NonNull ImageView ivToggle, @NonNull TextView btnLogin, @NonNull TextView tvForgetPassword,
      @NonNull TextView tvAgreement, @NonNull LayoutOtherLoginBinding layoutOtherLogin) {
    this.rootView = rootView;
    this.ivLoginImage = ivLoginImage;
    this.tvLoginTitle = tvLoginTitle;
    this.tvRegisterTip = tvRegisterTip;
    this.etPhone = etPhone;
    this.ivInputIcon = ivInputIcon;
    this.etPassword = etPassword;
    this.tvSendCode = tvSendCode;
    this.ivToggle = ivToggle;
    this.btnLogin = btnLogin;
    this.tvForgetPassword = tvForgetPassword;
    this.tvAgreement = tvAgreement;
    this.layoutOtherLogin = layoutOtherLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached form: with parent null and attachToParent false, nothing is attached
    // and no parent supplies layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root, not the parent; a non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.login_normal, parent, false);
    // Requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginNormalBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // Lookups run from iv_login_image through tv_agreement, then layout_other_login, and the
      // first missing one is the id reported. For example, with both et_phone and btn_login
      // absent, the message names et_phone.
      id = R.id.iv_login_image;
      ImageView ivLoginImage = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginImage == null) {
        break missingId;
      }

      id = R.id.tv_login_title;
      TextView tvLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      id = R.id.tv_register_tip;
      TextView tvRegisterTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterTip == null) {
        break missingId;
      }

      id = R.id.et_phone;
      // etPhone and etPassword are typed as EditText, so a view of an unrelated class under these
      // ids fails with ClassCastException at the assignment, not through the missing-id path.
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.iv_input_icon;
      ImageView ivInputIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivInputIcon == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.tv_send_code;
      TextView tvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCode == null) {
        break missingId;
      }

      id = R.id.iv_toggle;
      ImageView ivToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivToggle == null) {
        break missingId;
      }

      id = R.id.btn_login;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.layout_other_login;
      // Fetched as a plain View because only its presence is checked here; the nested bind checks
      // its type by casting it to LinearLayout.
      View layoutOtherLogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutOtherLogin == null) {
        break missingId;
      }
      // A missing child inside the included row throws from this call, and its message names the
      // inner id, such as tv_switch_login, rather than layout_other_login.
      LayoutOtherLoginBinding binding_layoutOtherLogin = LayoutOtherLoginBinding.bind(layoutOtherLogin);

      // A root of another type fails here with ClassCastException, and only after every child
      // was found.
      return new LoginNormalBinding((LinearLayout) rootView, ivLoginImage, tvLoginTitle,
          tvRegisterTip, etPhone, ivInputIcon, etPassword, tvSendCode, ivToggle, btnLogin,
          tvForgetPassword, tvAgreement, binding_layoutOtherLogin);
    }
    // Turns the id into a package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only for the eleven outer children and the include itself, because failures inside
    // the included row have already thrown from the nested bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
