/*
 * Wraps the inflated stream-screen layout and hands its child views out as typed final fields.
 * inflate builds the layout with no parent and passes it to bind. bind looks up each required id
 * in a fixed order and either builds the binding or throws, naming the first id it could not find.
 * Once built, the binding holds no state beyond these view references.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;
import com.elreno.video.widget.ControlRender;

/**
 * The stream screen: the device's surface, the touch layer, the key bar and the loading cover.
 */
public final class ActivityMobileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View loadingView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final ControlRender touchView;

  @NonNull
  public final View modeOneButton;

  @NonNull
  public final View modeTwoButton;

  @NonNull
  public final View modeThreeButton;

  @NonNull
  public final View settingsButton;

  /**
   * Private, so instances come only from bind after every lookup has succeeded, and callers never
   * see a binding with a null field.
   */
  private ActivityMobileBinding(@NonNull FrameLayout rootView, @NonNull View loadingView,
      @NonNull ImageView coverImage, @NonNull SurfaceView surfaceView,
      @NonNull ControlRender touchView, @NonNull View modeOneButton, @NonNull View modeTwoButton,
      @NonNull View modeThreeButton, @NonNull View settingsButton) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.coverImage = coverImage;
    this.surfaceView = surfaceView;
    this.touchView = touchView;
    this.modeOneButton = modeOneButton;
    this.modeTwoButton = modeTwoButton;
    this.modeThreeButton = modeThreeButton;
    this.settingsButton = settingsButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMobileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's declared layout params are not applied, so whoever adds
    // getRoot to a window or container supplies them.
    return bind(inflater.inflate(R.layout.activity_mobile, null, false));
  }

  @NonNull
  public static ActivityMobileBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break, it still holds the id that failed. For
    // example, a layout lacking mode_two leaves id at R.id.mode_two, and the lookups after it
    // never run.
    int id;
    missingId: {
      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.surface_view;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.touch_view;
      // The lookup is generic, so a view under this id that is not a ControlRender fails here with
      // ClassCastException rather than returning null.
      ControlRender touchView = ViewBindings.findChildViewById(rootView, id);
      if (touchView == null) {
        break missingId;
      }

      id = R.id.mode_one;
      View modeOneButton = ViewBindings.findChildViewById(rootView, id);
      if (modeOneButton == null) {
        break missingId;
      }

      id = R.id.mode_two;
      View modeTwoButton = ViewBindings.findChildViewById(rootView, id);
      if (modeTwoButton == null) {
        break missingId;
      }

      id = R.id.mode_three;
      View modeThreeButton = ViewBindings.findChildViewById(rootView, id);
      if (modeThreeButton == null) {
        break missingId;
      }

      // settingsButton is filled from the view with the menu_exit id, so renaming that id in the
      // layout breaks this lookup.
      id = R.id.menu_exit;
      View settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      return new ActivityMobileBinding((FrameLayout) rootView, loadingView, coverImage,
          surfaceView, touchView, modeOneButton, modeTwoButton, modeThreeButton, settingsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
