/*
 * Binds the About screen: a LinearLayout root with the logo, version text, update check,
 * agreement, privacy and website entries, plus the included toolbar. inflate builds the about
 * layout with no parent and hands it to bind. bind resolves each id in turn, binds the toolbar
 * include through IncludeBinding, and throws naming the first id it cannot find.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.IncludeBinding;
import com.elreno.cloud.R;

/** Binding of the About screen. */
public final class AboutBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final ImageView ivLogo;
  @NonNull public final TextView tvVersion;
  @NonNull public final TextView checkUpdate;
  @NonNull public final TextView agreement;
  @NonNull public final TextView privacy;
  @NonNull public final TextView website;

  /**
   * Reached only through bind, once every child view and the toolbar include were found.
   */
  private AboutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogo,
      @NonNull TextView tvVersion, @NonNull TextView checkUpdate, @NonNull TextView agreement,
      @NonNull TextView privacy, @NonNull TextView website, @NonNull IncludeBinding toolbarLayout) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.tvVersion = tvVersion;
    this.checkUpdate = checkUpdate;
    this.agreement = agreement;
    this.privacy = privacy;
    this.website = website;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes get no LayoutParams and the view is never
    // attached; the caller adds it, such as through setContentView.
    return bind(inflater.inflate(R.layout.about, null, false));
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.agreement;
      TextView agreement = ViewBindings.findChildViewById(rootView, id);
      if (agreement == null) {
        break missingId;
      }
      id = R.id.check_update;
      TextView checkUpdate = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdate == null) {
        break missingId;
      }
      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }
      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }
      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }
      id = R.id.website;
      TextView website = ViewBindings.findChildViewById(rootView, id);
      if (website == null) {
        break missingId;
      }
      // The toolbar is checked last, so its absence is reported only when all other views exist.
      id = R.id.my_toolbar;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      IncludeBinding binding_toolbarLayout = IncludeBinding.bind(toolbarLayout);
      // The cast throws ClassCastException if the root is not a LinearLayout, only after every
      // lookup passed.
      return new AboutBinding((LinearLayout) rootView, ivLogo, tvVersion, checkUpdate, agreement,
          privacy, website, binding_toolbarLayout);
    }
    // getResourceName gives the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
