package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.elreno.cloud.R;

/**
 * An empty page used only as an anchor view when the one-click page was never built.
 */
public final class ActivityLoginFallbackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityLoginFallbackBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginFallbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginFallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root, not the parent; a non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_login_fallback, parent, false);
    // Requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginFallbackBinding bind(@NonNull View rootView) {
    // The layout has no child views to look up; only the root is kept.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ActivityLoginFallbackBinding((FrameLayout) rootView);
  }
}
