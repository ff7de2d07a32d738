/*
 * Holds typed references to the views of the batch-operation layout, so callers reach them without
 * repeated lookups. inflate builds the view tree from R.layout.activity_batch_operation, may add
 * it to a parent, and then hands the root to bind. bind looks up each required child by id in a
 * fixed order. It either builds the binding from the found views or throws, naming the first id it
 * could not find.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.IncludeBinding;

import com.elreno.cloud.R;

/**
 * The batch screen: select-all row, device list or its empty text, and the bottom bars of actions.
 */
public final class ActivityBatchOperationBinding implements ViewBinding {
  /**
   * The layout's root, kept private and returned by getRoot, which is what ViewBinding requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout selectAllRow;

  @NonNull
  public final ImageView selectAllIcon;

  /**
   * The device list. It shares the screen with emptyView; this binding only supplies both views
   * and does not switch between them.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView selectGroupView;

  @NonNull
  public final TextView selectTargetView;

  @NonNull
  public final TextView moveButton;

  @NonNull
  public final TextView removeButton;

  @NonNull
  public final TextView buyButton;

  @NonNull
  public final TextView installButton;

  @NonNull
  public final LinearLayout uploadBar;

  @NonNull
  public final TextView uploadButton;

  /**
   * Private, so instances come only from bind, which has already found every argument before
   * calling it.
   */
  private ActivityBatchOperationBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeBinding toolbarLayout, @NonNull LinearLayout selectAllRow,
      @NonNull ImageView selectAllIcon, @NonNull RecyclerView recyclerView,
      @NonNull TextView emptyView, @NonNull TextView selectGroupView,
      @NonNull TextView selectTargetView, @NonNull TextView moveButton,
      @NonNull TextView removeButton, @NonNull TextView buyButton, @NonNull TextView installButton,
      @NonNull LinearLayout uploadBar, @NonNull TextView uploadButton) {
    this.rootView = rootView;
    this.selectAllRow = selectAllRow;
    this.selectAllIcon = selectAllIcon;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.selectGroupView = selectGroupView;
    this.selectTargetView = selectTargetView;
    this.moveButton = moveButton;
    this.removeButton = removeButton;
    this.buyButton = buyButton;
    this.installButton = installButton;
    this.uploadBar = uploadBar;
    this.uploadButton = uploadButton;
  }

  /**
   * Callers pass this root to setContentView or to a parent; the binding itself never attaches it
   * anywhere.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's own layout_* attributes are ignored and nothing is attached, which
   * suits an activity calling setContentView.
   */
  @NonNull
  public static ActivityBatchOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatchOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root, not the parent; a non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_batch_operation, parent, false);
    // Requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so when a child is missing the exception is thrown with the
    // root already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityBatchOperationBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // The labeled block lets each failed lookup jump out with id still holding the id that was
    // searched for; the code after the block reports it.
    missingId: {
      // Ids are checked from the toolbar down to upload_button. If both select_all_row and
      // upload_button are absent, only select_all_row is reported.
      id = R.id.my_toolbar;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // IncludeBinding.bind resolves the toolbar's own children and can throw by itself before the
      // remaining ids here are checked.
      IncludeBinding binding_toolbarLayout = IncludeBinding.bind(toolbarLayout);

      id = R.id.select_all_row;
      LinearLayout selectAllRow = ViewBindings.findChildViewById(rootView, id);
      if (selectAllRow == null) {
        break missingId;
      }

      id = R.id.select_all_icon;
      ImageView selectAllIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectAllIcon == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.select_group_view;
      TextView selectGroupView = ViewBindings.findChildViewById(rootView, id);
      if (selectGroupView == null) {
        break missingId;
      }

      id = R.id.select_target_view;
      TextView selectTargetView = ViewBindings.findChildViewById(rootView, id);
      if (selectTargetView == null) {
        break missingId;
      }

      id = R.id.move_button;
      TextView moveButton = ViewBindings.findChildViewById(rootView, id);
      if (moveButton == null) {
        break missingId;
      }

      id = R.id.remove_button;
      TextView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.buy_button;
      TextView buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.install_button;
      TextView installButton = ViewBindings.findChildViewById(rootView, id);
      if (installButton == null) {
        break missingId;
      }

      id = R.id.upload_bar;
      LinearLayout uploadBar = ViewBindings.findChildViewById(rootView, id);
      if (uploadBar == null) {
        break missingId;
      }

      id = R.id.upload_button;
      TextView uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      // A root of another type fails here with ClassCastException, and only after every child
      // was found.
      return new ActivityBatchOperationBinding((LinearLayout) rootView, binding_toolbarLayout,
          selectAllRow, selectAllIcon, recyclerView, emptyView, selectGroupView, selectTargetView,
          moveButton, removeButton, buyButton, installButton, uploadBar, uploadButton);
    }
    // Turns the id into a package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets an exception instead of a binding with a null field. A missing recycler_view
    // reads "Missing required view with ID: <package>:id/recycler_view".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
