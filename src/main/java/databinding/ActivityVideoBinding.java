/*
 * Binds the yd cloud-phone layout and exposes its views as final fields. Either inflate overload
 * builds the layout and passes the root to bind. bind checks ten child ids in order, from the
 * video container through the back key, and throws on the first that is absent. The
 * single-argument inflate is the three-argument one with no parent and no attach, so both paths
 * end in the same bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/**
 * The yd cloud-phone screen: video container, loading cover, latency badge, more dot, toggle and key bar.
 */
public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout videoLayout;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final TextView rttText;

  @NonNull
  public final View dotButton;

  @NonNull
  public final View controlToggle;

  @NonNull
  public final LinearLayout keyBar;

  @NonNull
  public final TextView btnMenu;

  @NonNull
  public final TextView btnHome;

  @NonNull
  public final TextView btnBack;

  /**
   * Private, so each binding is made by bind after all ten lookups have returned views; the fields
   * never hold null.
   */
  private ActivityVideoBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout videoLayout, @NonNull FrameLayout loadingLayout, @NonNull ImageView loadingImage, @NonNull TextView rttText, @NonNull View dotButton, @NonNull View controlToggle, @NonNull LinearLayout keyBar, @NonNull TextView btnMenu, @NonNull TextView btnHome, @NonNull TextView btnBack) {
    this.rootView = rootView;
    this.videoLayout = videoLayout;
    this.loadingLayout = loadingLayout;
    this.loadingImage = loadingImage;
    this.rttText = rttText;
    this.dotButton = dotButton;
    this.controlToggle = controlToggle;
    this.keyBar = keyBar;
    this.btnMenu = btnMenu;
    this.btnHome = btnHome;
    this.btnBack = btnBack;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's declared layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root even when a parent is given. The
    // parent only shapes the layout params, and attaching is done below instead.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.video_container;
      FrameLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loading_image;
      ImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.rtt_text;
      TextView rttText = ViewBindings.findChildViewById(rootView, id);
      if (rttText == null) {
        break missingId;
      }

      // dotButton is read from the btn_more id, so the layout's more dot must carry that id.
      id = R.id.btn_more;
      View dotButton = ViewBindings.findChildViewById(rootView, id);
      if (dotButton == null) {
        break missingId;
      }

      id = R.id.control_toggle;
      View controlToggle = ViewBindings.findChildViewById(rootView, id);
      if (controlToggle == null) {
        break missingId;
      }

      id = R.id.key_bar;
      // The key bar is fetched as its own field, and the menu, home and back keys are fetched
      // separately after it; all four lookups must succeed.
      LinearLayout keyBar = ViewBindings.findChildViewById(rootView, id);
      if (keyBar == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      TextView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btn_home;
      TextView btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after every child is found, so a wrong root type
      // surfaces as ClassCastException, not as a missing view.
      return new ActivityVideoBinding((FrameLayout) rootView, videoLayout, loadingLayout, loadingImage, rttText, dotButton, controlToggle, keyBar, btnMenu, btnHome, btnBack);
    }
    // The message uses the resource name of the failed id; for example, a missing rtt_text is
    // reported by that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
