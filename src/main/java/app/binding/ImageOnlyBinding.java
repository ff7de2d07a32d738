/*
 * Binds a layout whose root is itself an ImageView. inflate builds image_only and bind only casts
 * the root, so rootView and image hold the same object and no child lookup or missing-id check
 * takes place.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.elreno.cloud.R;

/** Binding whose layout is a single ImageView; image is the root itself. */
public final class ImageOnlyBinding implements ViewBinding {
  @NonNull private final ImageView rootView;
  @NonNull public final ImageView image;

  private ImageOnlyBinding(@NonNull ImageView rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageOnlyBinding bind(@NonNull View rootView) {
    // Any root that is not an ImageView throws ClassCastException here; no id is looked up or
    // checked.
    ImageView image = (ImageView) rootView;
    return new ImageOnlyBinding(image, image);
  }
}
