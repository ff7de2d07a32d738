/*
 * Binds a layout with a FrameLayout root whose only required child is one ImageView, exposed as
 * imageView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageView;

  private ImageFrameBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater does not attach the root. The parent only supplies layout
    // params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(2131493019, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageFrameBinding bind(@NonNull View rootView) {
    // There is only one lookup, so its id is used directly. On null, the id is resolved to a
    // resource name and a NullPointerException names it.
    ImageView imageView = ViewBindings.findChildViewById(rootView, 2131296595);
    if (imageView == null) {
      String missingId = rootView.getResources().getResourceName(2131296595);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the inflated root to be a FrameLayout; a root of another type throws
    // ClassCastException.
    return new ImageFrameBinding((FrameLayout) rootView, imageView);
  }
}
