package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/**
 * The row of other sign-in ways included by the sign-in form: quick sign-in and the switch
 * between code and password sign-in.
 */
public final class LayoutOtherLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivQuickLogin;

  @NonNull
  public final TextView tvQuickLogin;

  @NonNull
  public final ImageView ivSwitchLogin;

  @NonNull
  public final TextView tvSwitchLogin;

  private LayoutOtherLoginBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivQuickLogin,
      @NonNull TextView tvQuickLogin, @NonNull ImageView ivSwitchLogin,
      @NonNull TextView tvSwitchLogin) {
    this.rootView = rootView;
    this.ivQuickLogin = ivQuickLogin;
    this.tvQuickLogin = tvQuickLogin;
    this.ivSwitchLogin = ivSwitchLogin;
    this.tvSwitchLogin = tvSwitchLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOtherLoginBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.iv_quick_login;
      ImageView ivQuickLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivQuickLogin == null) {
        break missingId;
      }

      id = R.id.tv_quick_login;
      TextView tvQuickLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickLogin == null) {
        break missingId;
      }

      id = R.id.iv_switch_login;
      ImageView ivSwitchLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchLogin == null) {
        break missingId;
      }

      id = R.id.tv_switch_login;
      TextView tvSwitchLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchLogin == null) {
        break missingId;
      }

      // A root of another type fails here with ClassCastException, and only after every child
      // was found.
      return new LayoutOtherLoginBinding((LinearLayout) rootView, ivQuickLogin, tvQuickLogin,
          ivSwitchLogin, tvSwitchLogin);
    }
    // Turns the id into a package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
