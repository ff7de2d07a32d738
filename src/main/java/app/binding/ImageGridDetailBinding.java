/*
 * Wraps the image_grid_detail layout. inflate builds it without a parent, and bind resolves two
 * images, seven text views and the included toolbar, building the binding only when all ten are
 * present. The toolbar view is passed through IncludeBinding.bind, which needs its own child views
 * as well. Public fields are final and set once.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/** Binding of the order detail screen: order lines, the two payment choices and the pay button. */
public final class ImageGridDetailBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView text7;
  @NonNull public final TextView text5;
  @NonNull public final TextView text4;
  @NonNull public final TextView text2;
  @NonNull public final TextView text1;
  @NonNull public final TextView text3;
  @NonNull public final ImageView imageOne;
  @NonNull public final ImageView imageTwo;
  @NonNull public final TextView text6;

  /**
   * Parameters are positional and most share a type, so text7, text5, text4, text2, text1 and
   * text3 must arrive in this order; the call in bind follows it, and a reordering would compile
   * but bind the wrong views.
   */
  private ImageGridDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView text7,
      @NonNull TextView text5, @NonNull TextView text4, @NonNull TextView text2,
      @NonNull TextView text1, @NonNull TextView text3, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull TextView text6, @NonNull IncludeBinding toolbarLayout) {
    this.rootView = rootView;
    this.text7 = text7;
    this.text5 = text5;
    this.text4 = text4;
    this.text2 = text2;
    this.text1 = text1;
    this.text3 = text3;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.text6 = text6;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageGridDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no layout params are created for the root, so its layout_ attributes are
    // ignored; no overload here attaches the result to a parent.
    return bind(inflater.inflate(R.layout.image_grid_detail, null, false));
  }

  @NonNull
  public static ImageGridDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order differs from field order: the images come first, then text1 through text7,
      // then the toolbar; e.g. if text2 and image_two are both absent, the error names image_two.
      id = R.id.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }
      id = R.id.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }
      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }
      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }
      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }
      id = R.id.text4;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }
      id = R.id.text5;
      TextView text5 = ViewBindings.findChildViewById(rootView, id);
      if (text5 == null) {
        break missingId;
      }
      id = R.id.text6;
      TextView text6 = ViewBindings.findChildViewById(rootView, id);
      if (text6 == null) {
        break missingId;
      }
      id = R.id.text7;
      TextView text7 = ViewBindings.findChildViewById(rootView, id);
      if (text7 == null) {
        break missingId;
      }
      // The toolbar is checked last, so a layout that lacks only my_toolbar fails after all nine
      // other lookups have succeeded.
      id = R.id.my_toolbar;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // IncludeBinding.bind throws its own missing-view NullPointerException if nav_button or
      // title_text is absent inside the toolbar, and that error names the inner id rather than
      // my_toolbar.
      IncludeBinding binding_toolbarLayout = IncludeBinding.bind(toolbarLayout);
      return new ImageGridDetailBinding((LinearLayout) rootView, text7, text5, text4, text2, text1,
          text3, imageOne, imageTwo, text6, binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
