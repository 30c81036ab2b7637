/*
 * Wraps a subclass screen in a shared frame made of a toolbar and a side drawer.
 * declareActivityContent sets the frame as the content view, inflates the subclass layout into the
 * frame's content area and binds the views. The other helpers then show or hide parts of the
 * toolbar, load custom-setting images, and show an update dialog that cannot be closed. The goTo
 * methods are the drawer's navigation. Each first closes the drawer and stops there when the
 * target is the screen marked by iAmDrawerActivity; otherwise it starts the target screen,
 * bringing home back rather than stacking it, and sending the club through login.
 */
package com.renridor.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renridor.CEHLApplication;
import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.AboutUsActivity;
import com.renridor.activities.ClubActivity;
import com.renridor.activities.LoginActivity;
import com.renridor.activities.MainActivity;
import com.renridor.activities.ParkingActivity;
import com.renridor.activities.PromotionActivity;
import com.renridor.activities.SettingActivity;
import com.renridor.activities.ShoppingCategoryActivity;
import com.renridor.activities.TableReservationActivity;
import com.renridor.activities.WayFindingActivity;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.utils.PreferenceUtils;

/**
 * A screen inside the toolbar and drawer frame. Subclasses call declareActivityContent right after
 * super.onCreate; it puts their layout in the frame and binds their views.
 */
public class BaseToolbarDrawerActivity extends BaseActivity {

    /**
     * The top screens that the drawer opens.
     */
    public enum DrawerActivityNames {
        HOME, CLUB, TABLE_RESERVATION, SHOPPING, PROMOTIONS, WAY_FINDING, PARKING, INFO, SETTING
    }

    /**
     * These are the frame's views, read by the helpers below, so those helpers belong after
     * declareActivityContent has set the frame as content and bound the views.
     */
    DrawerLayout drawerLayout;
    ImageView ivMenuBG;
    Toolbar toolbar;
    ImageView toolbarBackButton;
    ImageView toolbarMenuButton;
    ImageView toolbarLogo;
    TextView toolbarTitie;
    SimpleDraweeView mSimpleDraweeView;
    View drawerHomeIcon;
    View drawerHomeText;
    View drawerClubIcon;
    View drawerClubText;
    View drawerReservationIcon;
    View drawerReservationText;
    View drawerShoppingIcon;
    View drawerShoppingtext;
    View drawerPromotionsIcon;
    View drawerPromotionsText;
    View drawerWayFindingIcon;
    View drawerWayFindingtext;
    View drawerParkingIcon;
    View drawerParkingText;
    View drawerInfoIcon;
    View drawerInfoText;
    View drawerSettingIcon;
    View drawerSettingText;
    TextView drawerVersion;

    /**
     * Glide.with(this) ties loads to this activity's lifecycle. It is set only after
     * super.onCreate, so updateMenuBG must not be called before then.
     */
    protected RequestManager glide;

    /**
     * Null unless this screen is one of the drawer's targets; its drawer item then only closes
     * the drawer.
     */
    private DrawerActivityNames currentDrawerActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glide = Glide.with(this);
    }

    /**
     * @param hasDrawer shows the menu button; without it the drawer stays closed
     * @param hasToolbar shows the toolbar
     */
    protected void declareActivityContent(int layoutResId, String title, boolean hasDrawer, boolean hasToolbar) {
        // Order matters: the frame goes in first, then the subclass layout is added to its content
        // area, then binding runs. Binding any earlier would miss the subclass's views.
        setContentView(R.layout.activity_base_toolbar_drawer);
        FrameLayout content = findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResId, content, true);
        ButterKnife.bind(this);

        toolbar.setVisibility(hasToolbar ? View.VISIBLE : View.GONE);
        toolbarMenuButton.setVisibility(hasDrawer ? View.VISIBLE : View.GONE);
        // Locked closed also stops the drawer from being swiped open, not just the menu button
        // from showing.
        drawerLayout.setDrawerLockMode(hasDrawer ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbarTitie.setText(title);
        drawerVersion.setText(Configure.SYSTEM_APP_VERSION);
    }

    /**
     * The logo takes the title's place; the title text is still set but stays hidden.
     */
    protected void iHaveLogoInToolbar() {
        toolbarLogo.setVisibility(View.VISIBLE);
        toolbarTitie.setVisibility(View.GONE);
    }

    protected void setHasBackButton(boolean hasBackButton) {
        toolbarBackButton.setVisibility(hasBackButton ? View.VISIBLE : View.GONE);
    }

    /**
     * Only after this call does closeDrawerIfCurrent return true for this screen's own drawer
     * item.
     */
    protected void iAmDrawerActivity(DrawerActivityNames name) {
        currentDrawerActivity = name;
    }

    protected void setTitleName(String title) {
        toolbarTitie.setText(title);
    }

    /**
     * Loads the custom-setting image of the given id into the drawer's background.
     */
    protected void updateMenuBG(String customSettingId) {
        String url = customSettingImage(customSettingId);
        if (url != null) {
            glide.load(url).into(ivMenuBG);
        }
    }

    /**
     * Shows the custom-setting toolbar image ("custom_title_bg") behind the title.
     */
    protected void setCustomTitleSettings() {
        String url = customSettingImage("custom_title_bg");
        if (url != null) {
            // The image view is made visible only when a URL exists; otherwise it keeps the
            // visibility set in the layout.
            mSimpleDraweeView.setVisibility(View.VISIBLE);
            mSimpleDraweeView.setImageURI(url);
        }
    }

    /**
     * Returns null when the settings map is not loaded, the id is missing, or its URL is empty.
     * For example, "custom_title_bg" mapped to an empty string gives null, so nothing is loaded.
     */
    private String customSettingImage(String customSettingId) {
        if (CEHLApplication.mapCustomSettings == null) {
            return null;
        }
        String url = CEHLApplication.mapCustomSettings.get(customSettingId);
        return url != null && url.length() > 0 ? url : null;
    }

    /**
     * The app may not be used until it is updated: the dialog cannot be closed and its button
     * opens the store.
     */
    protected void showForceUpdateDialog() {
        new SimpleDialogFragment.Builder()
                .setNormalText(getString(R.string.force_update_message))
                .setPositiveButtonText(getString(R.string.update))
                .isNotCancellable()
                .canNeverBeDismissedUntilRestart()
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // Opens the store link with ACTION_VIEW. The dialog is not dismissed, so
                        // on return the app is still blocked.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Configure.getPlayStoreURL())));
                    }

                    // No negative button text is set, so this handler does nothing.
                    @Override
                    public void onNegativeButtonClick() {
                    }
                })
                .build().show(getSupportFragmentManager(), "Force Update");
    }

    protected void clickedBackButton() {
        onBackPressed();
    }

    /**
     * Package-private. It opens the drawer from the start edge, which only matters when hasDrawer
     * unlocked it.
     */
    void clickedMenuButton() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    protected void goToHome() {
        if (closeDrawerIfCurrent(DrawerActivityNames.HOME)) {
            return;
        }
        // Back to the home screen below instead of a second one.
        Intent intent = new Intent(this, MainActivity.class);
        // If a home screen is already in the task, CLEAR_TOP finishes the screens above it and
        // SINGLE_TOP reuses that instance through onNewIntent instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    protected void goToClub() {
        if (closeDrawerIfCurrent(DrawerActivityNames.CLUB)) {
            return;
        }
        // Without a login, the club item opens the login screen instead of the club.
        if (PreferenceUtils.getLoggedIn(this)) {
            startActivity(new Intent(this, ClubActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    protected void goToReservation() {
        if (closeDrawerIfCurrent(DrawerActivityNames.TABLE_RESERVATION)) {
            return;
        }
        startActivity(new Intent(this, TableReservationActivity.class));
    }

    protected void goToShoppingAndDining() {
        if (closeDrawerIfCurrent(DrawerActivityNames.SHOPPING)) {
            return;
        }
        startActivity(new Intent(this, ShoppingCategoryActivity.class));
    }

    protected void goToPromotions() {
        if (closeDrawerIfCurrent(DrawerActivityNames.PROMOTIONS)) {
            return;
        }
        startActivity(new Intent(this, PromotionActivity.class));
    }

    protected void goToWayFinding() {
        if (closeDrawerIfCurrent(DrawerActivityNames.WAY_FINDING)) {
            return;
        }
        startActivity(new Intent(this, WayFindingActivity.class));
    }

    protected void goToParking() {
        if (closeDrawerIfCurrent(DrawerActivityNames.PARKING)) {
            return;
        }
        startActivity(new Intent(this, ParkingActivity.class));
    }

    protected void goToInfo() {
        if (closeDrawerIfCurrent(DrawerActivityNames.INFO)) {
            return;
        }
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    protected void goToSetting() {
        if (closeDrawerIfCurrent(DrawerActivityNames.SETTING)) {
            return;
        }
        startActivity(new Intent(this, SettingActivity.class));
    }

    /**
     * Closes the drawer (already closed when a home tile calls a goTo method). True when the
     * target is this screen, which then stays as it is.
     */
    private boolean closeDrawerIfCurrent(DrawerActivityNames target) {
        // The drawer is closed even when another screen is about to start, so it is not left open
        // when the user comes back.
        drawerLayout.closeDrawers();
        // For example, a ClubActivity that called iAmDrawerActivity(CLUB) gets true for CLUB and
        // starts nothing. On a screen that never called it, the field is null and never matches.
        return target == currentDrawerActivity;
    }
}
