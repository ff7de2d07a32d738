/*
 * Wraps the device page layout and exposes its header row, banner, device list and empty state as
 * typed fields. inflate builds the tree from fragment_home and hands the root to bind. bind looks
 * up eleven children in a fixed order and constructs the binding only when all of them exist, so
 * every public field is non-null once an instance is returned. The fields are final and set once
 * in the constructor, and the binding keeps no other state.
 */
package app.binding;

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

import com.youth.banner.Banner;

import com.elreno.cloud.R;

/**
 * The device page: header row, banner, the device list, and the empty state with its buy text.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; each child field below was found by searching
   * beneath this view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView refresh;

  @NonNull
  public final TextView contact;

  @NonNull
  public final TextView homeTitle;

  @NonNull
  public final TextView buyButton;

  @NonNull
  public final TextView homeMore;

  /**
   * If the view carrying the banner id is not a Banner, the assignment in bind throws
   * ClassCastException rather than the missing-view NullPointerException.
   */
  @NonNull
  public final Banner banner;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ImageView addImage;

  @NonNull
  public final TextView buyText;

  /**
   * The twelve arguments are assigned by position, and many share the TextView type, so bind must
   * pass them in this same order; swapping two would still compile but bind a field to the wrong
   * view.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull View statusBar,
      @NonNull TextView refresh, @NonNull TextView contact, @NonNull TextView homeTitle,
      @NonNull TextView buyButton, @NonNull TextView homeMore, @NonNull Banner banner,
      @NonNull RecyclerView deviceList, @NonNull LinearLayout emptyView,
      @NonNull ImageView addImage, @NonNull TextView buyText) {
    this.rootView = rootView;
    this.statusBar = statusBar;
    this.refresh = refresh;
    this.contact = contact;
    this.homeTitle = homeTitle;
    this.buyButton = buyButton;
    this.homeMore = homeMore;
    this.banner = banner;
    this.deviceList = deviceList;
    this.emptyView = emptyView;
    this.addImage = addImage;
    this.buyText = buyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root, not the parent; a non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // Requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached, so if an id is missing the exception
    // comes after addView has already put the view into the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // Lookups run in field order from status_bar to buy_text; e.g. with home_title and banner
      // both absent, the exception reports home_title, the fourth id tried, and banner is never
      // searched.
      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.refresh;
      TextView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.home_title;
      TextView homeTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeTitle == null) {
        break missingId;
      }

      id = R.id.buy_button;
      TextView buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.home_more;
      TextView homeMore = ViewBindings.findChildViewById(rootView, id);
      if (homeMore == null) {
        break missingId;
      }

      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.device_list;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.add_image;
      ImageView addImage = ViewBindings.findChildViewById(rootView, id);
      if (addImage == null) {
        break missingId;
      }

      id = R.id.buy_text;
      TextView buyText = ViewBindings.findChildViewById(rootView, id);
      if (buyText == null) {
        break missingId;
      }

      // A root of another type fails here with ClassCastException, and only after every child
      // was found.
      return new FragmentHomeBinding((LinearLayout) rootView, statusBar, refresh, contact,
          homeTitle, buyButton, homeMore, banner, deviceList, emptyView, addImage, buyText);
    }
    // Turns the id into a package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
