/*
 * Binds a layout with a ConstraintLayout root that holds a LinearLayout container, a RecyclerView
 * list, a Material TabLayout and an included sub-layout. bind checks the four children in order
 * and wraps the included view with IncludeBinding.bind. The container, list and tabs are exposed
 * as public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

public final class TabbedListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TabLayout tabs;

  /**
   * Private, so an instance exists only after bind has found all four children.
   */
  private TabbedListBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout container,
      @NonNull RecyclerView list, @NonNull TabLayout tabs, @NonNull IncludeBinding toolbarLayout) {
    this.rootView = rootView;
    this.container = container;
    this.list = list;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabbedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater does not attach the root. The parent only supplies layout
    // params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(2131492917, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabbedListBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // Example: if container and list are found but tabs is missing, id is 2131297008 at the break,
    // and the message names that resource.
    missingId: {
      id = 2131296537;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = 2131296670;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = 2131297008;
      // A view at this id that is not a TabLayout throws ClassCastException.
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = 2131297059;
      // Found as a plain View, so any view class at this id passes the null check.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Runs only after the three other children were found.
      IncludeBinding binding_toolbarLayout = IncludeBinding.bind(toolbarLayout);

      // The cast requires the root to be a ConstraintLayout.
      return new TabbedListBinding((ConstraintLayout) rootView, container, list, tabs,
          binding_toolbarLayout);
    }
    // Resolves the id of the failed lookup to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
