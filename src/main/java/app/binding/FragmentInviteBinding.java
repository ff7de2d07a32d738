/*
 * Wraps the fragment_invite layout, whose ScrollView root holds an avatar, a user name and six
 * text rows. inflate builds the tree and passes its root to bind, which looks up all eight
 * children by id and only then constructs the binding, so every field of a returned instance is
 * non-null. The instance holds just these final references, assigned once.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/**
 * Binding of the mine page: the user's avatar and name, and one row per account page.
 */
public final class FragmentInviteBinding implements ViewBinding {
  /**
   * Typed as ScrollView because bind casts the root to it; getRoot returns this same object.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView rowAccount;

  @NonNull
  public final TextView rowOrders;

  @NonNull
  public final TextView rowRealName;

  @NonNull
  public final TextView rowContact;

  @NonNull
  public final TextView rowAbout;

  @NonNull
  public final TextView rowSetting;

  /**
   * Six of the parameters are TextViews, so bind must pass them in exactly this order; swapping
   * two would compile and bind one row's field to another row's view.
   */
  private FragmentInviteBinding(@NonNull ScrollView rootView,
      @NonNull ImageView avatar,
      @NonNull TextView userName,
      @NonNull TextView rowAccount,
      @NonNull TextView rowOrders,
      @NonNull TextView rowRealName,
      @NonNull TextView rowContact,
      @NonNull TextView rowAbout,
      @NonNull TextView rowSetting) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.userName = userName;
    this.rowAccount = rowAccount;
    this.rowOrders = rowOrders;
    this.rowRealName = rowRealName;
    this.rowContact = rowContact;
    this.rowAbout = rowAbout;
    this.rowSetting = rowSetting;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are generated for the root, so its own layout_
    // attributes are dropped and it stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_invite, parent, false);
    // Requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInviteBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // Children are checked from avatar down to row_setting; e.g. if only row_contact is absent,
      // the first five lookups succeed and the exception names row_contact.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.row_account;
      TextView rowAccount = ViewBindings.findChildViewById(rootView, id);
      if (rowAccount == null) {
        break missingId;
      }

      id = R.id.row_orders;
      TextView rowOrders = ViewBindings.findChildViewById(rootView, id);
      if (rowOrders == null) {
        break missingId;
      }

      id = R.id.row_real_name;
      TextView rowRealName = ViewBindings.findChildViewById(rootView, id);
      if (rowRealName == null) {
        break missingId;
      }

      id = R.id.row_contact;
      TextView rowContact = ViewBindings.findChildViewById(rootView, id);
      if (rowContact == null) {
        break missingId;
      }

      id = R.id.row_about;
      TextView rowAbout = ViewBindings.findChildViewById(rootView, id);
      if (rowAbout == null) {
        break missingId;
      }

      id = R.id.row_setting;
      TextView rowSetting = ViewBindings.findChildViewById(rootView, id);
      if (rowSetting == null) {
        break missingId;
      }

      // The ScrollView cast runs after all eight lookups, so a root of another type throws
      // ClassCastException instead of the missing-view exception.
      return new FragmentInviteBinding((ScrollView) rootView, avatar, userName, rowAccount, rowOrders, rowRealName, rowContact, rowAbout, rowSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
