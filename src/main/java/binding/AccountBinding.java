/*
 * Binds the account screen: a LinearLayout root with the avatar, the nickname and real-name rows
 * and their status texts, three divider views, the forget password, delete account and logout
 * entries, and the included toolbar. inflate builds the account layout with no parent and passes
 * it to bind. bind looks up eleven child ids in turn, then the toolbar include, which it binds
 * through IncludeBinding. It constructs the binding only when every lookup succeeded; otherwise
 * the first missing id is turned into its resource name and thrown.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.IncludeBinding;
import com.elreno.cloud.R;

/** Binding of the account screen. */
public final class AccountBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView ivAvatar;
  @NonNull public final TextView nickname;
  @NonNull public final TextView tvNickname;
  /**
   * Dividers are typed as plain View, so any view kind carrying these ids is accepted.
   */
  @NonNull public final View divider1;
  @NonNull public final TextView realName;
  @NonNull public final TextView tvRealNameStatus;
  @NonNull public final View divider2;
  @NonNull public final TextView forgetPassword;
  @NonNull public final View divider3;
  @NonNull public final TextView deleteAccount;
  @NonNull public final TextView logout;

  /**
   * Private, so every instance comes from bind with all twelve lookups satisfied.
   */
  private AccountBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull TextView nickname, @NonNull TextView tvNickname, @NonNull View divider1,
      @NonNull TextView realName, @NonNull TextView tvRealNameStatus, @NonNull View divider2,
      @NonNull TextView forgetPassword, @NonNull View divider3, @NonNull TextView deleteAccount,
      @NonNull TextView logout, @NonNull IncludeBinding toolbarLayout) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.nickname = nickname;
    this.tvNickname = tvNickname;
    this.divider1 = divider1;
    this.realName = realName;
    this.tvRealNameStatus = tvRealNameStatus;
    this.divider2 = divider2;
    this.forgetPassword = forgetPassword;
    this.divider3 = divider3;
    this.deleteAccount = deleteAccount;
    this.logout = logout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes produce no LayoutParams and nothing is
    // attached; the caller must add the view itself.
    return bind(inflater.inflate(R.layout.account, null, false));
  }

  @NonNull
  public static AccountBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a break leaves it on the view that was not found; with
    // several missing, the earliest in this order is the one reported.
    int id;
    missingId: {
      id = R.id.delete_account;
      // The lookup's result type comes from the assignment, so a view of another class under this
      // id fails with ClassCastException rather than the missing-view error.
      TextView deleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccount == null) {
        break missingId;
      }
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }
      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }
      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }
      id = R.id.forget_password;
      TextView forgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgetPassword == null) {
        break missingId;
      }
      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }
      id = R.id.logout;
      TextView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }
      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }
      id = R.id.real_name;
      TextView realName = ViewBindings.findChildViewById(rootView, id);
      if (realName == null) {
        break missingId;
      }
      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }
      id = R.id.tv_real_name_status;
      TextView tvRealNameStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameStatus == null) {
        break missingId;
      }
      // The toolbar include is looked up last, so IncludeBinding.bind runs only after every screen
      // view was found.
      id = R.id.my_toolbar;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      IncludeBinding binding_toolbarLayout = IncludeBinding.bind(toolbarLayout);
      // The root cast fails with ClassCastException when the layout root is not a LinearLayout,
      // after all lookups passed.
      return new AccountBinding((LinearLayout) rootView, ivAvatar, nickname, tvNickname, divider1,
          realName, tvRealNameStatus, divider2, forgetPassword, divider3, deleteAccount, logout,
          binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
