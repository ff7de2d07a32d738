/*
 * Binds the dialog_login layout: title, close, send-code and one-click text views, phone and
 * secret EditTexts and a submit Button, all under a LinearLayout root. Both inflate overloads end
 * in bind, which looks up the seven children by id one by one and alone calls the private
 * constructor. So a binding holds every view non-null, and a missing one throws a
 * NullPointerException carrying its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/**
 * Binding of LoginDialog: phone, password or code, send-code, submit, and the way back to one-click.
 */
public final class DialogLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final TextView loginClose;

  @NonNull
  public final EditText loginPhone;

  @NonNull
  public final EditText loginSecret;

  @NonNull
  public final TextView loginSendCode;

  @NonNull
  public final Button loginSubmit;

  @NonNull
  public final TextView loginOneClick;

  /**
   * Private; bind supplies the views in the same order it looks them up.
   */
  private DialogLoginBinding(@NonNull LinearLayout rootView,
      @NonNull TextView loginTitle,
      @NonNull TextView loginClose,
      @NonNull EditText loginPhone,
      @NonNull EditText loginSecret,
      @NonNull TextView loginSendCode,
      @NonNull Button loginSubmit,
      @NonNull TextView loginOneClick) {
    this.rootView = rootView;
    this.loginTitle = loginTitle;
    this.loginClose = loginClose;
    this.loginPhone = loginPhone;
    this.loginSecret = loginSecret;
    this.loginSendCode = loginSendCode;
    this.loginSubmit = loginSubmit;
    this.loginOneClick = loginOneClick;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the root then gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root rather than parent.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    // Requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // The lookups follow the field order, title first and one-click last; if phone and submit are
    // both missing, phone is reported.
    missingId: {
      id = R.id.login_title;
      TextView loginTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      id = R.id.login_close;
      TextView loginClose = ViewBindings.findChildViewById(rootView, id);
      if (loginClose == null) {
        break missingId;
      }

      id = R.id.login_phone;
      EditText loginPhone = ViewBindings.findChildViewById(rootView, id);
      if (loginPhone == null) {
        break missingId;
      }

      id = R.id.login_secret;
      EditText loginSecret = ViewBindings.findChildViewById(rootView, id);
      if (loginSecret == null) {
        break missingId;
      }

      id = R.id.login_send_code;
      TextView loginSendCode = ViewBindings.findChildViewById(rootView, id);
      if (loginSendCode == null) {
        break missingId;
      }

      id = R.id.login_submit;
      // findChildViewById is generic, so a view of another type under this id throws
      // ClassCastException on assignment, not NullPointerException.
      Button loginSubmit = ViewBindings.findChildViewById(rootView, id);
      if (loginSubmit == null) {
        break missingId;
      }

      id = R.id.login_one_click;
      TextView loginOneClick = ViewBindings.findChildViewById(rootView, id);
      if (loginOneClick == null) {
        break missingId;
      }

      // Cast fails with ClassCastException unless the layout root is a LinearLayout.
      return new DialogLoginBinding((LinearLayout) rootView, loginTitle, loginClose, loginPhone, loginSecret, loginSendCode, loginSubmit, loginOneClick);
    }
    // id still holds the failed lookup, so getResourceName yields that view's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
