/*
 * Binds a layout with a FrameLayout root and one required TextView, which is exposed as label.
 * inflate creates the tree, and bind resolves that single child or throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameLabelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView label;

  private FrameLabelBinding(@NonNull FrameLayout rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.label = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches during inflation, and the parent only shapes the root's layout
    // params. Passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(2131493014, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameLabelBinding bind(@NonNull View rootView) {
    // There is only one lookup, so its id is used directly with no labelled block. A missing child
    // produces a NullPointerException that names the resource.
    TextView textView = ViewBindings.findChildViewById(rootView, 2131296747);
    if (textView == null) {
      String missingId = rootView.getResources().getResourceName(2131296747);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the inflated root to be a FrameLayout.
    return new FrameLabelBinding((FrameLayout) rootView, textView);
  }
}
