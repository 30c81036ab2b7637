/*
 * Looks up the toolbar and navigation drawer views of a BaseToolbarDrawerActivity by resource id,
 * stores them in the activity's fields and attaches click handlers that call its navigation
 * methods. The constructor does all the binding at once, and unbind later reverses it by nulling
 * every field it set and removing every listener it attached. Each drawer destination has an icon
 * view and a text view that both call the same activity method. The view each listener was set on
 * is kept in this class, so unbind can detach the listeners after it has already cleared the
 * activity's fields.
 */
package com.renridor.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class BaseToolbarDrawerActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null target is how unbind tells that the
   * bindings were already cleared.
   */
  private BaseToolbarDrawerActivity target;

  /**
   * Each of these twenty fields keeps the view a listener was set on; they are filled in the
   * constructor and are what unbind uses to clear the listeners, since the activity's own fields
   * are nulled by then.
   */
  private View backButtonClickListenedView;

  private View menuButtonClickListenedView;

  private View homeIconClickListenedView;

  private View homeTextClickListenedView;

  private View clubIconClickListenedView;

  private View clubTextClickListenedView;

  private View reservationIconClickListenedView;

  private View reservationTextClickListenedView;

  private View shoppingIconClickListenedView;

  private View shoppingTextClickListenedView;

  private View promotionsIconClickListenedView;

  private View promotionsTextClickListenedView;

  private View wayFindingIconClickListenedView;

  private View wayFindingTextClickListenedView;

  private View parkingIconClickListenedView;

  private View parkingTextClickListenedView;

  private View infoIconClickListenedView;

  private View infoTextClickListenedView;

  private View settingIconClickListenedView;

  private View settingTextClickListenedView;

  /**
   * Binds against the window's decor view, so every id below is searched in the activity's whole
   * view hierarchy; the content view must already be set, or the required lookups fail.
   */
  @UiThread
  public BaseToolbarDrawerActivity_ViewBinding(BaseToolbarDrawerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Source is the root searched for every id; each lookup is required, so a layout lacking any one
   * of these ids makes the constructor throw partway, leaving the fields assigned before that
   * point set on the target.
   */
  @UiThread
  public BaseToolbarDrawerActivity_ViewBinding(final BaseToolbarDrawerActivity target,
      View source) {
    this.target = target;

    // view is reused for every lookup that also gets a listener, so the anonymous listeners below
    // call through the final target parameter rather than this variable.
    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.ivMenuBG = Utils.findRequiredViewAsType(source, R.id.menu_bg, "field 'ivMenuBG'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.custom_toolbar, "field 'toolbar'", Toolbar.class);
    // The back button is found once and used twice: cast to ImageView for the activity's field and
    // kept as a plain View that receives the listener, so both refer to the same object.
    view = Utils.findRequiredView(source, R.id.toolbar_back_button, "field 'toolbarBackButton' and method 'clickedBackButton'");
    target.toolbarBackButton = Utils.castView(view, R.id.toolbar_back_button, "field 'toolbarBackButton'", ImageView.class);
    backButtonClickListenedView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself on a
    // later main-thread pass, so a quick double tap calls clickedBackButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickedBackButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_menu, "field 'toolbarMenuButton' and method 'clickedMenuButton'");
    target.toolbarMenuButton = Utils.castView(view, R.id.toolbar_menu, "field 'toolbarMenuButton'", ImageView.class);
    menuButtonClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickedMenuButton();
      }
    });
    // Logo, title and the image view here take no listener, so they need no entry among the
    // listened-view fields, and unbind only nulls them.
    target.toolbarLogo = Utils.findRequiredViewAsType(source, R.id.toolbar_logo, "field 'toolbarLogo'", ImageView.class);
    target.toolbarTitie = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitie'", TextView.class);
    target.mSimpleDraweeView = Utils.findRequiredViewAsType(source, R.id.fb_sdv, "field 'mSimpleDraweeView'", SimpleDraweeView.class);
    // Drawer items are stored as plain View with no cast, so any view type in the layout works for
    // them; the icon and text of one item share a target method, so a tap on either opens the same
    // destination.
    view = Utils.findRequiredView(source, R.id.drawer_icon_home, "field 'drawerHomeIcon' and method 'goToHome'");
    target.drawerHomeIcon = view;
    homeIconClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_home, "field 'drawerHomeText' and method 'goToHome'");
    target.drawerHomeText = view;
    homeTextClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_club, "field 'drawerClubIcon' and method 'goToClub'");
    target.drawerClubIcon = view;
    clubIconClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToClub();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_club, "field 'drawerClubText' and method 'goToClub'");
    target.drawerClubText = view;
    clubTextClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToClub();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_reservation, "field 'drawerReservationIcon' and method 'goToReservation'");
    target.drawerReservationIcon = view;
    reservationIconClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToReservation();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_reservation, "field 'drawerReservationText' and method 'goToReservation'");
    target.drawerReservationText = view;
    reservationTextClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToReservation();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_shopping, "field 'drawerShoppingIcon' and method 'goToShoppingAndDining'");
    target.drawerShoppingIcon = view;
    shoppingIconClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToShoppingAndDining();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_shopping, "field 'drawerShoppingtext' and method 'goToShoppingAndDining'");
    target.drawerShoppingtext = view;
    shoppingTextClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToShoppingAndDining();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_promotions, "field 'drawerPromotionsIcon' and method 'goToPromotions'");
    target.drawerPromotionsIcon = view;
    promotionsIconClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToPromotions();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_promotions, "field 'drawerPromotionsText' and method 'goToPromotions'");
    target.drawerPromotionsText = view;
    promotionsTextClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToPromotions();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_wayFinding, "field 'drawerWayFindingIcon' and method 'goToWayFinding'");
    target.drawerWayFindingIcon = view;
    wayFindingIconClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToWayFinding();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_wayFinding, "field 'drawerWayFindingtext' and method 'goToWayFinding'");
    target.drawerWayFindingtext = view;
    wayFindingTextClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToWayFinding();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_parking, "field 'drawerParkingIcon' and method 'goToParking'");
    target.drawerParkingIcon = view;
    parkingIconClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToParking();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_parking, "field 'drawerParkingText' and method 'goToParking'");
    target.drawerParkingText = view;
    parkingTextClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToParking();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_info, "field 'drawerInfoIcon' and method 'goToInfo'");
    target.drawerInfoIcon = view;
    infoIconClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_info, "field 'drawerInfoText' and method 'goToInfo'");
    target.drawerInfoText = view;
    infoTextClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToInfo();
      }
    });
    // Setting is the last pair; each pair added here also needs its own listened-view field and a
    // matching clear in unbind, or its listener stays attached after unbind.
    view = Utils.findRequiredView(source, R.id.drawer_icon_setting, "field 'drawerSettingIcon' and method 'goToSetting'");
    target.drawerSettingIcon = view;
    settingIconClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_setting, "field 'drawerSettingText' and method 'goToSetting'");
    target.drawerSettingText = view;
    settingTextClickListenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToSetting();
      }
    });
    // The version label is bound last and has no listener; being required, a layout without
    // drawer_version_name still fails the whole bind here, after all the listeners above are
    // already attached.
    target.drawerVersion = Utils.findRequiredViewAsType(source, R.id.drawer_version_name, "field 'drawerVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local so the fields can still be nulled through it after this.target is
    // cleared below.
    BaseToolbarDrawerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor set, including those with no listener, so the
    // activity holds no view references after unbind.
    target.drawerLayout = null;
    target.ivMenuBG = null;
    target.toolbar = null;
    target.toolbarBackButton = null;
    target.toolbarMenuButton = null;
    target.toolbarLogo = null;
    target.toolbarTitie = null;
    target.mSimpleDraweeView = null;
    target.drawerHomeIcon = null;
    target.drawerHomeText = null;
    target.drawerClubIcon = null;
    target.drawerClubText = null;
    target.drawerReservationIcon = null;
    target.drawerReservationText = null;
    target.drawerShoppingIcon = null;
    target.drawerShoppingtext = null;
    target.drawerPromotionsIcon = null;
    target.drawerPromotionsText = null;
    target.drawerWayFindingIcon = null;
    target.drawerWayFindingtext = null;
    target.drawerParkingIcon = null;
    target.drawerParkingText = null;
    target.drawerInfoIcon = null;
    target.drawerInfoText = null;
    target.drawerSettingIcon = null;
    target.drawerSettingText = null;
    target.drawerVersion = null;

    // Listeners are removed through the stored views because the activity fields are null by now;
    // each listener captures target, so leaving one attached would keep the activity reachable
    // from its view.
    backButtonClickListenedView.setOnClickListener(null);
    backButtonClickListenedView = null;
    menuButtonClickListenedView.setOnClickListener(null);
    menuButtonClickListenedView = null;
    homeIconClickListenedView.setOnClickListener(null);
    homeIconClickListenedView = null;
    homeTextClickListenedView.setOnClickListener(null);
    homeTextClickListenedView = null;
    clubIconClickListenedView.setOnClickListener(null);
    clubIconClickListenedView = null;
    clubTextClickListenedView.setOnClickListener(null);
    clubTextClickListenedView = null;
    reservationIconClickListenedView.setOnClickListener(null);
    reservationIconClickListenedView = null;
    reservationTextClickListenedView.setOnClickListener(null);
    reservationTextClickListenedView = null;
    shoppingIconClickListenedView.setOnClickListener(null);
    shoppingIconClickListenedView = null;
    shoppingTextClickListenedView.setOnClickListener(null);
    shoppingTextClickListenedView = null;
    promotionsIconClickListenedView.setOnClickListener(null);
    promotionsIconClickListenedView = null;
    promotionsTextClickListenedView.setOnClickListener(null);
    promotionsTextClickListenedView = null;
    wayFindingIconClickListenedView.setOnClickListener(null);
    wayFindingIconClickListenedView = null;
    wayFindingTextClickListenedView.setOnClickListener(null);
    wayFindingTextClickListenedView = null;
    parkingIconClickListenedView.setOnClickListener(null);
    parkingIconClickListenedView = null;
    parkingTextClickListenedView.setOnClickListener(null);
    parkingTextClickListenedView = null;
    infoIconClickListenedView.setOnClickListener(null);
    infoIconClickListenedView = null;
    infoTextClickListenedView.setOnClickListener(null);
    infoTextClickListenedView = null;
    settingIconClickListenedView.setOnClickListener(null);
    settingIconClickListenedView = null;
    settingTextClickListenedView.setOnClickListener(null);
    settingTextClickListenedView = null;
  }
}
