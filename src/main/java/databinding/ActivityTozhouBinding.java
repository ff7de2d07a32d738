/*
 * Binds the smart-SDK screen layout. inflate builds it without a parent, and bind collects the SDK
 * container, the loading cover with its image, and four key buttons, in that order. The first
 * absent id ends the lookups and is reported by resource name in a NullPointerException. When all
 * are present, the root is cast to FrameLayout and the binding is built.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/** The smart-SDK phone screen: stream view, loading cover and the key buttons. */
public final class ActivityTozhouBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout sdkView;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final TextView btnHome;

  @NonNull
  public final TextView btnMenu;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnMore;

  private ActivityTozhouBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout sdkView,
      @NonNull FrameLayout loadingLayout, @NonNull ImageView ivLoading, @NonNull TextView btnHome,
      @NonNull TextView btnMenu, @NonNull TextView btnBack, @NonNull TextView btnMore) {
    this.rootView = rootView;
    this.sdkView = sdkView;
    this.loadingLayout = loadingLayout;
    this.ivLoading = ivLoading;
    this.btnHome = btnHome;
    this.btnMenu = btnMenu;
    this.btnBack = btnBack;
    this.btnMore = btnMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTozhouBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout params declared on the root are dropped and nothing is
    // attached; the caller adds getRoot where it belongs.
    return bind(inflater.inflate(R.layout.activity_tozhou, null, false));
  }

  @NonNull
  public static ActivityTozhouBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id first, so a break leaves the id of the view that was missing. Without
    // btn_menu, btnHome is found, id becomes R.id.btn_menu, the lookup returns null, and the
    // exception names btn_menu.
    missingId: {
      id = R.id.sdk_view;
      FrameLayout sdkView = ViewBindings.findChildViewById(rootView, id);
      if (sdkView == null) {
        break missingId;
      }
      id = R.id.loading_layout;
      FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }
      id = R.id.btn_home;
      TextView btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }
      id = R.id.btn_menu;
      TextView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }
      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }
      id = R.id.btn_more;
      TextView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }
      // The FrameLayout cast runs only after all seven children are found, so a root of another
      // type gives ClassCastException, not the missing-view error.
      return new ActivityTozhouBinding((FrameLayout) rootView, sdkView, loadingLayout, ivLoading,
          btnHome, btnMenu, btnBack, btnMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
