package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/**
 * The row of sign-in ways included by the one-click sign-in page: account and code sign-in.
 */
public final class LayoutLoginWayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAccountLogin;

  @NonNull
  public final TextView tvAccountLogin;

  @NonNull
  public final ImageView ivCodeLogin;

  @NonNull
  public final TextView tvCodeLogin;

  private LayoutLoginWayBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAccountLogin,
      @NonNull TextView tvAccountLogin, @NonNull ImageView ivCodeLogin,
      @NonNull TextView tvCodeLogin) {
    this.rootView = rootView;
    this.ivAccountLogin = ivAccountLogin;
    this.tvAccountLogin = tvAccountLogin;
    this.ivCodeLogin = ivCodeLogin;
    this.tvCodeLogin = tvCodeLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginWayBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.iv_account_login;
      ImageView ivAccountLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountLogin == null) {
        break missingId;
      }

      id = R.id.tv_account_login;
      TextView tvAccountLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLogin == null) {
        break missingId;
      }

      id = R.id.iv_code_login;
      ImageView ivCodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivCodeLogin == null) {
        break missingId;
      }

      id = R.id.tv_code_login;
      TextView tvCodeLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeLogin == null) {
        break missingId;
      }

      // A root of another type fails here with ClassCastException, and only after every child
      // was found.
      return new LayoutLoginWayBinding((LinearLayout) rootView, ivAccountLogin, tvAccountLogin,
          ivCodeLogin, tvCodeLogin);
    }
    // Turns the id into a package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
