/*
 * Binds an order row of the multi_text_form layout: eleven required text views, text1 to text11,
 * under a LinearLayout root. bind looks them up one by one and throws NullPointerException naming
 * any that is absent. Otherwise the private constructor stores them, and the row holds no other
 * state. inflate only creates the row detached, adds it to the parent if asked, and delegates to
 * bind.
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

/** Binding of one order row of the order list. */
public final class MultiTextFormBinding implements ViewBinding {
  /**
   * The eleven text fields carry no meaning of their own in this class; the binding only
   * guarantees that each one exists.
   */
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView text1;
  @NonNull public final TextView text2;
  @NonNull public final TextView text3;
  @NonNull public final TextView text4;
  @NonNull public final TextView text5;
  @NonNull public final TextView text6;
  @NonNull public final TextView text7;
  @NonNull public final TextView text8;
  @NonNull public final TextView text9;
  @NonNull public final TextView text10;
  @NonNull public final TextView text11;

  private MultiTextFormBinding(@NonNull LinearLayout rootView, @NonNull TextView text1,
      @NonNull TextView text2, @NonNull TextView text3, @NonNull TextView text4,
      @NonNull TextView text5, @NonNull TextView text6, @NonNull TextView text7,
      @NonNull TextView text8, @NonNull TextView text9, @NonNull TextView text10,
      @NonNull TextView text11) {
    this.rootView = rootView;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.text5 = text5;
    this.text6 = text6;
    this.text7 = text7;
    this.text8 = text8;
    this.text9 = text9;
    this.text10 = text10;
    this.text11 = text11;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiTextFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.multi_text_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiTextFormBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the text order of the id names, text1, text10, text11, then text2 to text9,
    // not numeric order. So if both text2 and text10 are missing, the message names text10.
    missingId: {
      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }
      id = R.id.text10;
      TextView text10 = ViewBindings.findChildViewById(rootView, id);
      if (text10 == null) {
        break missingId;
      }
      id = R.id.text11;
      TextView text11 = ViewBindings.findChildViewById(rootView, id);
      if (text11 == null) {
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
      id = R.id.text8;
      TextView text8 = ViewBindings.findChildViewById(rootView, id);
      if (text8 == null) {
        break missingId;
      }
      id = R.id.text9;
      TextView text9 = ViewBindings.findChildViewById(rootView, id);
      if (text9 == null) {
        break missingId;
      }
      // The arguments go back into numeric order here, so the constructor receives text1 to text11
      // regardless of the order of lookup.
      return new MultiTextFormBinding((LinearLayout) rootView, text1, text2, text3, text4, text5,
          text6, text7, text8, text9, text10, text11);
    }
    // id still holds the value of the failed lookup. For a row whose text5 is absent, the six
    // checks before it in bind order pass and the message names text5.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
