package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/**
 * The new group form: group name, parent group selector and save button under the toolbar.
 */
public final class ChooseParentGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final TextView parentSelector;

  @NonNull
  public final TextView saveButton;

  private ChooseParentGroupBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeBinding toolbarLayout, @NonNull EditText nameInput,
      @NonNull TextView parentSelector, @NonNull TextView saveButton) {
    this.rootView = rootView;
    this.nameInput = nameInput;
    this.parentSelector = parentSelector;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseParentGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseParentGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root, not the parent; a non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.choose_parent_group, parent, false);
    // Requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseParentGroupBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.my_toolbar;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      IncludeBinding binding_toolbarLayout = IncludeBinding.bind(toolbarLayout);

      id = R.id.name_input;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.parent_selector;
      TextView parentSelector = ViewBindings.findChildViewById(rootView, id);
      if (parentSelector == null) {
        break missingId;
      }

      id = R.id.save_button;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // A root of another type fails here with ClassCastException, and only after every child
      // was found.
      return new ChooseParentGroupBinding((LinearLayout) rootView, binding_toolbarLayout, nameInput,
          parentSelector, saveButton);
    }
    // Turns the id into a package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
