/*
 * Binds a screen layout with a ConstraintLayout root. It holds a ViewPager2 with a
 * RectangleIndicator, add and minus TextViews with a count AppCompatEditText, price and day
 * TextViews, two RecyclerViews and an included sub-layout. bind resolves twenty-one children in a
 * fixed order, wraps the included one with IncludeBinding.bind, and passes everything to the
 * private constructor. The constructor stores several of those views under public field names that
 * differ from their lookup names in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.indicator.RectangleIndicator;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HomeBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the LinearLayout that bind looks up as actionRow.
   */
  @NonNull
  public final LinearLayout countLayout;

  @NonNull
  public final TextView add;

  /**
   * Holds the indicator view from the banner library imported above.
   */
  @NonNull
  public final RectangleIndicator indicator;

  @NonNull
  public final TextView minus;

  /**
   * Holds the TextView that bind looks up as headerTitle.
   */
  @NonNull
  public final TextView buy;

  /**
   * Holds the editable field that bind looks up as count.
   */
  @NonNull
  public final AppCompatEditText count;

  @NonNull
  public final TextView priceDetail;

  @NonNull
  public final LinearLayout packageLayout;

  @NonNull
  public final FrameLayout serviceLayout;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView serviceDays;

  /**
   * Holds the TextView that bind looks up as userContact.
   */
  @NonNull
  public final TextView ps;

  /**
   * Holds the TextView that bind looks up as userName.
   */
  @NonNull
  public final TextView ps1;

  /**
   * Holds the TextView that bind looks up as userStatus.
   */
  @NonNull
  public final TextView dayPs;

  @NonNull
  public final FrameLayout dayLayout;

  @NonNull
  public final RecyclerView packages;

  @NonNull
  public final RecyclerView services;

  /**
   * Holds the TextView that bind looks up as emptyMessage.
   */
  @NonNull
  public final TextView maxNum;

  /**
   * Holds the ViewPager2 that bind looks up as bannerPager.
   */
  @NonNull
  public final ViewPager2 banner;

  /**
   * Several assignments below store a parameter under a different field name, so check this
   * mapping when renaming ids or fields.
   */
  private HomeBannerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView add,
      @NonNull ViewPager2 bannerPager, @NonNull View bannerStatusBar,
      @NonNull TextView minus, @NonNull TextView headerTitle,
      @NonNull LinearLayout actionRow, @NonNull RectangleIndicator indicator,
      @NonNull AppCompatEditText count, @NonNull TextView priceDetail,
      @NonNull LinearLayout packageLayout, @NonNull FrameLayout serviceLayout,
      @NonNull TextView price, @NonNull TextView serviceDays,
      @NonNull TextView userContact, @NonNull TextView userName, @NonNull TextView userStatus,
      @NonNull FrameLayout dayLayout, @NonNull RecyclerView packages,
      @NonNull RecyclerView services, @NonNull TextView emptyMessage,
      @NonNull IncludeBinding toolbarLayout) {
    this.rootView = rootView;
    // countLayout is set from actionRow.
    this.countLayout = actionRow;
    this.add = add;
    this.indicator = indicator;
    this.minus = minus;
    // buy is the view found at id 2131296480 in bind.
    this.buy = headerTitle;
    this.count = count;
    this.priceDetail = priceDetail;
    this.packageLayout = packageLayout;
    this.serviceLayout = serviceLayout;
    this.price = price;
    this.serviceDays = serviceDays;
    // ps, ps1 and dayPs take userContact, userName and userStatus, in that order.
    this.ps = userContact;
    this.ps1 = userName;
    this.dayPs = userStatus;
    this.dayLayout = dayLayout;
    this.packages = packages;
    this.services = services;
    // maxNum is the view found at id 2131297002 in bind.
    this.maxNum = emptyMessage;
    this.banner = bannerPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater does not attach the root. attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(2131492919, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBannerBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    // id tracks the lookup in progress. For example, if the first seventeen lookups succeed and
    // packages is missing, id is 2131296949 at the break, and the message names that resource.
    missingId: {
      id = 2131296329;
      TextView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = 2131296358;
      // This ViewPager2 becomes the public banner field.
      ViewPager2 bannerPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerPager == null) {
        break missingId;
      }

      id = 2131296376;
      // Required: if the layout drops this view, bind throws here.
      View bannerStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (bannerStatusBar == null) {
        break missingId;
      }

      id = 2131296479;
      TextView minus = ViewBindings.findChildViewById(rootView, id);
      if (minus == null) {
        break missingId;
      }

      id = 2131296480;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = 2131296481;
      LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = 2131296600;
      // A view at this id that is not a RectangleIndicator throws ClassCastException instead of
      // producing the missing-view error.
      RectangleIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = 2131296603;
      // A view here that is not an AppCompatEditText throws ClassCastException.
      AppCompatEditText count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = 2131296705;
      TextView priceDetail = ViewBindings.findChildViewById(rootView, id);
      if (priceDetail == null) {
        break missingId;
      }

      id = 2131296778;
      LinearLayout packageLayout = ViewBindings.findChildViewById(rootView, id);
      if (packageLayout == null) {
        break missingId;
      }

      id = 2131296809;
      FrameLayout serviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceLayout == null) {
        break missingId;
      }

      id = 2131296826;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = 2131296838;
      TextView serviceDays = ViewBindings.findChildViewById(rootView, id);
      if (serviceDays == null) {
        break missingId;
      }

      id = 2131296845;
      TextView userContact = ViewBindings.findChildViewById(rootView, id);
      if (userContact == null) {
        break missingId;
      }

      id = 2131296846;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = 2131296904;
      TextView userStatus = ViewBindings.findChildViewById(rootView, id);
      if (userStatus == null) {
        break missingId;
      }

      id = 2131296948;
      FrameLayout dayLayout = ViewBindings.findChildViewById(rootView, id);
      if (dayLayout == null) {
        break missingId;
      }

      id = 2131296949;
      // The two RecyclerViews are checked separately, so the error names whichever one is absent.
      RecyclerView packages = ViewBindings.findChildViewById(rootView, id);
      if (packages == null) {
        break missingId;
      }

      id = 2131296951;
      RecyclerView services = ViewBindings.findChildViewById(rootView, id);
      if (services == null) {
        break missingId;
      }

      id = 2131297002;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = 2131297059;
      // Found as a plain View, then wrapped by IncludeBinding.bind before the binding is built.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      IncludeBinding binding_toolbarLayout = IncludeBinding.bind(toolbarLayout);

      // Reached only after all twenty-one lookups succeeded. The cast requires the root to be a
      // ConstraintLayout.
      return new HomeBannerBinding((ConstraintLayout) rootView, add, bannerPager,
          bannerStatusBar, minus, headerTitle, actionRow, indicator, count, priceDetail,
          packageLayout, serviceLayout, price, serviceDays, userContact, userName,
          userStatus, dayLayout, packages, services, emptyMessage,
          binding_toolbarLayout);
    }
    // Names the resource of the failed lookup in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
