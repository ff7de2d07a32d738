/*
 * Holds typed references to the nine children of the activity_app_detail layout plus its
 * LinearLayout root, so screen code reads fields instead of calling findViewById. inflate creates
 * the tree without a parent and passes it to bind. bind looks up every child by id and builds the
 * binding only after all are found; the first absent child ends the lookup with a
 * NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elreno.cloud.R;

/** Binding of the app detail screen. */
public final class ActivityAppDetailBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView back;
  @NonNull public final ImageView appIcon;
  @NonNull public final TextView appName;
  @NonNull public final TextView appVersion;
  @NonNull public final TextView install;
  @NonNull public final TextView appDesc;
  @NonNull public final View imagesDivider;
  @NonNull public final TextView imagesLabel;
  @NonNull public final RecyclerView images;

  private ActivityAppDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView back,
      @NonNull ImageView appIcon, @NonNull TextView appName, @NonNull TextView appVersion,
      @NonNull TextView install, @NonNull TextView appDesc, @NonNull View imagesDivider,
      @NonNull TextView imagesLabel, @NonNull RecyclerView images) {
    this.rootView = rootView;
    this.back = back;
    this.appIcon = appIcon;
    this.appName = appName;
    this.appVersion = appVersion;
    this.install = install;
    this.appDesc = appDesc;
    this.imagesDivider = imagesDivider;
    this.imagesLabel = imagesLabel;
    this.images = images;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater makes no LayoutParams for the root, so the root's layout_
    // attributes take effect only once a container sets params.
    return bind(inflater.inflate(R.layout.activity_app_detail, null, false));
  }

  @NonNull
  public static ActivityAppDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in id-name order, not field order, so if both app_icon and install are missing,
    // the message names app_icon.
    missingId: {
      id = R.id.app_desc;
      // findChildViewById searches only below rootView; a root that is not a ViewGroup yields null
      // here, so app_desc is reported as missing.
      TextView appDesc = ViewBindings.findChildViewById(rootView, id);
      if (appDesc == null) {
        break missingId;
      }
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }
      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }
      id = R.id.app_version;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }
      id = R.id.images;
      RecyclerView images = ViewBindings.findChildViewById(rootView, id);
      if (images == null) {
        break missingId;
      }
      id = R.id.images_divider;
      View imagesDivider = ViewBindings.findChildViewById(rootView, id);
      if (imagesDivider == null) {
        break missingId;
      }
      id = R.id.images_label;
      TextView imagesLabel = ViewBindings.findChildViewById(rootView, id);
      if (imagesLabel == null) {
        break missingId;
      }
      id = R.id.install;
      TextView install = ViewBindings.findChildViewById(rootView, id);
      if (install == null) {
        break missingId;
      }
      // The cast to LinearLayout runs only after all nine lookups succeed, so a root of another
      // type throws ClassCastException rather than the missing-id error.
      return new ActivityAppDetailBinding((LinearLayout) rootView, back, appIcon, appName,
          appVersion, install, appDesc, imagesDivider, imagesLabel, images);
    }
    // id holds the last id tried, which is the one not found; getResourceName turns it into a
    // package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
