/*
 * Binds the share sheet layout to its root LinearLayout and four text views. inflate builds the
 * share_dialog layout detached, adds it to the parent only on request, then hands the root to
 * bind. bind looks up each child by id and builds the binding only when every one is found;
 * otherwise it throws, naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/** Binding of the share sheet: WeChat session, timeline, copy link and cancel. */
public final class ShareDialogBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView shareTypeZero;
  @NonNull public final TextView shareTypeOne;
  @NonNull public final TextView copyLink;
  @NonNull public final TextView cancel;

  /**
   * Private, so instances come only from bind, after all four views were found.
   */
  private ShareDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView shareTypeZero,
      @NonNull TextView shareTypeOne, @NonNull TextView copyLink, @NonNull TextView cancel) {
    this.rootView = rootView;
    this.shareTypeZero = shareTypeZero;
    this.shareTypeOne = shareTypeOne;
    this.copyLink = copyLink;
    this.cancel = cancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root is returned; a non-null parent still supplies
    // its layout params.
    View root = inflater.inflate(R.layout.share_dialog, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareDialogBinding bind(@NonNull View rootView) {
    // Lookups run cancel, copy_link, share_type_one, share_type_zero; id holds the last one tried,
    // so a break reports that view.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }
      id = R.id.copy_link;
      TextView copyLink = ViewBindings.findChildViewById(rootView, id);
      if (copyLink == null) {
        break missingId;
      }
      id = R.id.share_type_one;
      TextView shareTypeOne = ViewBindings.findChildViewById(rootView, id);
      if (shareTypeOne == null) {
        break missingId;
      }
      id = R.id.share_type_zero;
      TextView shareTypeZero = ViewBindings.findChildViewById(rootView, id);
      if (shareTypeZero == null) {
        break missingId;
      }
      // The cast throws ClassCastException if the root is not a LinearLayout, and only after all
      // four children were found.
      return new ShareDialogBinding((LinearLayout) rootView, shareTypeZero, shareTypeOne, copyLink,
          cancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
