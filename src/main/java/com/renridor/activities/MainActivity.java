/*
 * Home screen that shows the landing tiles, and on creation registers the device with its push
 * token through a retrying request, fetches background images and a popup ad, and links two
 * looping pagers to their dot indicators. Each resume refreshes the member points, promotion list,
 * table reservations and the bottom banner, and feeds each result into its pager or tile. Fetched
 * data is kept in fields (promotion list, reservation result, ad result, workshop campaign) that
 * click listeners read later, and in static fields of the application class and Configure. Network
 * tasks started here are cancelled in onDestroy, and pager auto-scroll is paused in onPause and
 * resumed in onResume.
 */
package com.renridor.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.renridor.CEHLApplication;
import com.renridor.Configure;
import com.renridor.R;
import com.renridor.adapters.pagers.LandingBookingPagerAdapter;
import com.renridor.adapters.pagers.PromotionPagerAdapter;
import com.renridor.api.ApiDataManager;
import com.renridor.api.ApiResultClass;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.api.RetryWithDelayOperator;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.browser.BeaconInAppBrowserActivity;
import com.renridor.browser.InAppBrowserActivity;
import com.renridor.browser.TopBarBrowserActivity;
import com.renridor.data.LandingBanner;
import com.renridor.data.Member;
import com.renridor.data.WorkshopCampaign;
import com.renridor.dialog.CrazyAdDialog;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.flurry.Flurry;
import com.renridor.minigame.BLEManager;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.utils.Utility;
import com.renridor.views.RedLittleBadge;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.reflect.TypeToken;
import com.rd.PageIndicatorView;

import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Landing activity whose tiles lead to booking, club, promotions, shopping and dining, and
 * parking, with a bottom banner that can open the club, a promotion or a mini game.
 */
public class MainActivity extends BaseToolbarDrawerActivity {

    @BindView(R.id.vp_landing_booking)
    LoopingViewPager bookingViewPager;


    @BindView(R.id.viewpager)
    LoopingViewPager promoViewPager;

    @BindView(R.id.icon_indicator_landing_booking)
    PageIndicatorView bookingIconIndicator;

    @BindView(R.id.icon_indicator)
    PageIndicatorView promotionIndicatorView;

    @BindView(R.id.workshop_campaign_badge)
    RedLittleBadge redLittleBadge;

    @BindView(R.id.pb)
    ProgressBar pb;

    @BindView(R.id.fl_landing_vip)
    FrameLayout flVIP;



    @BindView(R.id.iv_promo_icon)
    ImageView promoIcon;
    @BindView(R.id.tv_promo_label)
    TextView promoLabel;

    @BindView(R.id.iv_bg_landing_shopping_dining)
    ImageView ivDiningBG;
    @BindView(R.id.iv_bg_landing_parking)
    ImageView ivParkingBG;
    @BindView(R.id.iv_bg_landing_promo)
    ImageView ivPromoBG;
    @BindView(R.id.iv_bg_landing_club)
    ImageView ivClubBG;
    @BindView(R.id.iv_bg_landing_booking)
    ImageView ivBookingBG;

    @BindView(R.id.iv_landing_btm_banner)
    SimpleDraweeView landingBanner;


    /**
     * Each adapter is created on the first successful load and reused after that; later loads swap
     * its items with setItemList and reset the pager instead of building a new adapter.
     */
    LandingBookingPagerAdapter mLandingBookingPagerAdapter;
    PromotionPagerAdapter mPromotionPagerAdapter;
    CrazyAdDialog mCrazyAdDialog;
    /**
     * Kept after the ad request finishes so that the dialog's button handler can read the link
     * when it is tapped.
     */
    ApiResultClass.CrazyAdResult mCrazyAdResult;
    ApiResultClass.GetTableReservationResult mGetTableReservationResult;
    /**
     * Replaced as a whole on every successful promotion fetch; promoItemClickListener indexes into
     * it by the tapped view's tag.
     */
    ArrayList<ApiResultClass.PromoHighlightResult> alPromoData;

    /**
     * Handles to running requests, so a new request of the same kind cancels the one in flight and
     * onDestroy cancels whatever is still pending.
     */
    ConnectionManager.GeneralAsyncTask mGetCrazyAdTask;
    ConnectionManager.GeneralAsyncTask mGetCustomSettingsTask;
    ConnectionManager.GeneralAsyncTask mGetPromoTask;

    /**
     * When non-null, the promotion tile opens this campaign's link and shows its image instead of
     * the default promotion icon and label.
     */
    private WorkshopCampaign workshopCampaign;

    /**
     * The launching intent keeps the reopen_login extra across restarts, so this flag stops
     * onStart from opening the club screen again each time the activity comes back to the
     * foreground.
     */
    private boolean startedLoginActivityFromExpirationAlready = false;

    View.OnClickListener promoItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is read as an int index into alPromoData; any failure, such as a tag that is
            // not an Integer or an index past the end of the list, is caught so the tap does
            // nothing.
            if (v.getTag() == null) {
                return;
            }
            try {
                int index = (int) v.getTag();
                Intent intent = new Intent(MainActivity.this, PromoDetailActivity.class);
                intent.putExtra("promoID", alPromoData.get(index).promotionID);
                startActivity(intent);
            }catch(Exception e){
            }
        }
    };
    View.OnClickListener tableBookingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag under tag_key_position holds a reservation id string; "-1" opens a new
            // reservation and any other value opens the detail screen for that id.
            if (v.getTag(R.id.tag_key_position) == null) {
                return;
            }
            try {
                String id = (String) v.getTag(R.id.tag_key_position);
                Intent intent = null;
                if("-1".equalsIgnoreCase(id)){
                    intent = new Intent(MainActivity.this, TableReservationActivity.class);
                } else {
                    intent = new Intent(MainActivity.this, TableReservationRecordDetailActivity.class);
                    intent.putExtra("tableRevId", id);
                }
                MainActivity.this.startActivity(intent);
                Flurry.logEvent(Flurry.SECTION_MAIN, "Smart Booking");
            } catch (Exception e) {
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_main, "", true, true);
        iHaveLogoInToolbar();
        setHasBackButton(false);
        iAmDrawerActivity(DrawerActivityNames.HOME);
        // The token can be null when Firebase has not issued one yet; an empty string is sent in
        // that case so the device is still registered.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            registerDevice(token);
        } else {
            registerDevice("");
        }

        // Runs before the profile refresh in onResume, so it shows the points from whatever
        // profile is already held in the application class, or hides them.
        setupVIP();

        // Returns at once when the application has already marked its custom settings as loaded,
        // so the request is made at most once per process.
        getCustomSettings();

        getCrazyAd();

        // Forwards the swipe progress to the dot indicator so the dots move along with the drag
        // rather than jumping when the page settles.
        promoViewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
            @Override
            public void onIndicatorProgress(int selectingPosition, float progress) {
                promotionIndicatorView.setProgress(selectingPosition, progress);
            }

            @Override
            public void onIndicatorPageChange(int newIndicatorPosition) {

            }
        });

        bookingViewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
            @Override
            public void onIndicatorProgress(int selectingPosition, float progress) {
                bookingIconIndicator.setProgress(selectingPosition, progress);
            }

            @Override
            public void onIndicatorPageChange(int newIndicatorPosition) {

            }
        });

        // getCrazyAd above has already read this flag and skipped the ad; clearing it only after
        // that call keeps the ad hidden for this launch and lets the next launch show it.
        if (PreferenceUtils.getJustChangedLanguage(this)) {
            goToSetting();
            PreferenceUtils.setJustChangedLanguage(this, false);

        }
        // Runs on every creation so the channel name follows the current language.
        updateNotificationChannels(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the tasks here keeps their callbacks from touching views or dialogs of a
        // destroyed activity.
        if (mGetCrazyAdTask != null) {
            mGetCrazyAdTask.cancel(true);
        }
        if (mGetCustomSettingsTask != null) {
            mGetCustomSettingsTask.cancel(true);
        }
        if (mGetPromoTask != null) {
            mGetPromoTask.cancel(true);
        }
        super.onDestroy();
    }

    @OnClick(R.id.fl_landing_promo)
    void clickedPromo(){
        // With an active workshop campaign the tile opens the campaign link in the top bar
        // browser; otherwise it goes to the promotion list.
        if (workshopCampaign != null) {
            Intent intent = new Intent(this, TopBarBrowserActivity.class);
            intent.putExtra("workshop_campaign_url", workshopCampaign.getCampaignLink());
            startActivity(intent);
        } else {
            goToPromotions();
        }
    }

    @OnClick(R.id.fl_landing_shopping_dining)
    void clickedShopping(){
        goToShoppingAndDining();
    }

    @OnClick(R.id.fl_landing_parking)
    void clickedParking(){
        goToParking();
    }



    @Override
    protected void onStart() {
        super.onStart();
        // A launch carrying reopen_login sends the user straight to the club screen, once per
        // activity instance.
        if (getIntent().getBooleanExtra("reopen_login", false) && !startedLoginActivityFromExpirationAlready) {
            goToClub();
            startedLoginActivityFromExpirationAlready = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is a no-op once the application has been marked as having custom settings. It fills
        // the block backgrounds from the shared map on the first resume after the settings arrived.
        setCustomSettings();

        // Each of these refreshes runs on every resume, so returning from another screen reloads
        // the points, promotions, reservations and banner.
        this.getMemberProfile();
        getPromoList();
        getTableRecord();
        getLandingBanner();
        // Paired with the pause calls in onPause so the pagers do not scroll while the screen is
        // hidden.
        promoViewPager.resumeAutoScroll();
        bookingViewPager.resumeAutoScroll();
    }

    @Override
    protected void onPause() {
        promoViewPager.pauseAutoScroll();
        bookingViewPager.pauseAutoScroll();
        super.onPause();
    }

    /**
     * Sends the language, device id, app version, model, platform name, OS release and push token
     * in one registration request.
     */
    private void registerDevice(String token) {
        ConnectionManager.registerDevice(
                PreferenceUtils.getCurrentLanguage(this),
                DeviceUtils.getUUID(this),
                OtherUtils.getVersionName(),
                Build.MODEL,
                "Android",
                Build.VERSION.RELEASE,
                token
        ).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                String status = ResponseParser.parseSingleString(s, "status");
                // A status other than "ok" turns into an error, so retryWhen will resend the
                // registration; only the force-update code "102" goes on to onNext. The two
                // numbers passed to RetryWithDelayOperator set how many retries are made and how
                // long it waits between them.
                if (status.equals("ok") || ResponseParser.parseErrorCode(s).equals("102")) {
                    Log.d("API", "Device Registered");
                    return s;
                } else {
                    throw new Exception("Fail to register device.");
                }
            }
        }).retryWhen(new RetryWithDelayOperator(100, 2000))
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String s) {
                        try {
                            String errorCode = ResponseParser.parseErrorCode(s);
                            // Error code "102" from registration asks the user to update the app
                            // before going on, whatever the status that carries it.
                            if (errorCode.equals("102")) {
                                showForceUpdateDialog();
                            }

                            // The base observer handles the response after the force-update dialog
                            // has been requested; an exception from either step goes to onError.
                            super.onNext(s);

                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Set before super.onError so the flag is already in place when the base
                        // handler runs; registration failures therefore do not produce an error
                        // dialog.
                        dontShowErrorDialog();
                        super.onError(e);
                    }
                });
    }



    /**
     * Downloads the list of custom background images, stores it as an id-to-URL map in the
     * application class, then applies it to the menu, the titles and the landing tiles.
     */
    void getCustomSettings() {
        if (((CEHLApplication) getApplication()).isGetCustomSettingsAlready()) {
            return;
        }

        // Cancels an earlier request still in flight, so only the latest one updates the shared
        // map.
        if (mGetCustomSettingsTask != null) {
            mGetCustomSettingsTask.cancel(true);
        }

        // The anonymous TypeToken subclass keeps the generic result type at run time so the task
        // can parse the response into it.
        Type type = new TypeToken<ApiResultClass.GetCustomSettingResult>() {
        }.getType();
        mGetCustomSettingsTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetCustomSettingResult>(Configure.getCustomSettings(), new ApiResultClass.CrazyAdParam(this), type) {
            @Override
            public void onPreExecute() {
                // Shows a shared progress dialog that onPostExecute dismisses whether or not a
                // result arrived.
                super.onPreExecute();
                // progress dialog show
                ProgressDialogSingleton.instance().show(MainActivity.this, "loading...");
            }

            @Override
            public void onPostExecute(ApiResultClass.GetCustomSettingResult getCustomSettingResult) {
                super.onPostExecute(getCustomSettingResult);
                ProgressDialogSingleton.instance().dismiss();

                // A null result leaves an empty map, so later downloadCustomImage calls find no
                // URLs and the tiles keep their layout images.
                if (getCustomSettingResult == null) {
                    CEHLApplication.mapCustomSettings = new HashMap<>();
                    return;
                }

                // The map is rebuilt from scratch; if two settings share an id, put keeps the
                // later one, so entries A then B for the same id leave B's image.
                CEHLApplication.mapCustomSettings = new HashMap<>();
                for (int i = 0; i < getCustomSettingResult.data.alSettings.size(); i++) {
                    CEHLApplication.mapCustomSettings.put(getCustomSettingResult.data.alSettings.get(i).customSettingId, getCustomSettingResult.data.alSettings.get(i).image);
                }

                updateMenuBG("custom_block_bg_submenu");
                setCustomTitleSettings();
                // This call applies the freshly fetched images; an onResume that ran before they
                // arrived did not set the application flag.
                setCustomSettings();
            }
        };
        mGetCustomSettingsTask.exec();
    }

    /**
     * Loads each landing tile's background from the shared map, then marks the application as
     * having its custom settings so later calls return at once.
     */
    void setCustomSettings() {

        // The images are applied once per application process, by the first call after the
        // settings have arrived (onResume or the settings callback).
        if (((CEHLApplication) getApplication()).isGetCustomSettingsAlready()) {
            return;
        }


        // Each key maps to one tile; a key missing from the map leaves that tile as it was.
        downloadCustomImage("custom_block_bg_reserve", ivBookingBG);
        downloadCustomImage("custom_block_bg_club", ivClubBG);
        downloadCustomImage("custom_block_bg_promo", ivPromoBG);
        downloadCustomImage("custom_block_bg_shop", ivDiningBG);
        downloadCustomImage("custom_block_bg_parking", ivParkingBG);

        ((CEHLApplication) getApplication()).gotCustomSettings();

    }

    /**
     * Loads the image only when the map exists and holds a non-empty URL for the id; in every
     * other case the view is left untouched.
     */
    void downloadCustomImage(String id, ImageView mImageView) {
        if (CEHLApplication.mapCustomSettings != null &&
                CEHLApplication.mapCustomSettings.get(id) != null &&
                CEHLApplication.mapCustomSettings.get(id).length() > 0) {
            glide
                    .load(CEHLApplication.mapCustomSettings.get(id))
                    .into(mImageView);
        }
    }





    /**
     * Fetches the popup ad once per creation and shows it when the server reports success.
     */
    void getCrazyAd() {
        if (PreferenceUtils.getJustChangedLanguage(this)) {
            // we do not want crazy ad to be shown when user just changed language
            return;
        }

        if (mGetCrazyAdTask != null) {
            mGetCrazyAdTask.cancel(true);
        }

        Type type = new TypeToken<ApiResultClass.CrazyAdResult>() {
        }.getType();
        mGetCrazyAdTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.CrazyAdResult>(Configure.getCrazyAdURL(), new ApiResultClass.CrazyAdParam(this), type) {
            @Override
            public void onPostExecute(ApiResultClass.CrazyAdResult crazyAdResult) {
                super.onPostExecute(crazyAdResult);
                mCrazyAdResult = crazyAdResult;

                // A null result means the request gave nothing back, so neither the ad nor an
                // alert is shown.
                if (mCrazyAdResult == null) {
                    return;
                }
                // check status
                if (mCrazyAdResult != null && mCrazyAdResult.isStatusOK()) {
                    showCrazyAd();
                } else if (mCrazyAdResult.errorMsg != null && mCrazyAdResult.errorMsg.length() > 0) {
                    Utility.showAlert(MainActivity.this, null, mCrazyAdResult.errorMsg, getString(R.string.ok), null, null, null, true);
                }
            }
        };
        mGetCrazyAdTask.exec();
    }

    /**
     * Called on every resume; an earlier request still in flight is cancelled so an older response
     * cannot overwrite a newer one.
     */
    void getPromoList() {
        if (mGetPromoTask != null) {
            mGetPromoTask.cancel(true);
        }

        Type type = new TypeToken<ApiResultClass.GetPromotionListResult>() {
        }.getType();
        mGetPromoTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetPromotionListResult>(Configure.getPromoListURL(), new ApiResultClass.GetPromoItemParams(this), type) {


            @Override
            public void onPostExecute(ApiResultClass.GetPromotionListResult getPromotionListResult) {
                super.onPostExecute(getPromotionListResult);
                if (getPromotionListResult == null) {
                    return;
                }
                // check status
                if (getPromotionListResult.isStatusOK()) {
                    alPromoData = getPromotionListResult.data.alPromoList;
                    setupPromotionContent();
                } else if (getPromotionListResult.errorMsg != null && getPromotionListResult.errorMsg.length() > 0) {
                    Utility.showAlert(MainActivity.this, null, getPromotionListResult.errorMsg, getString(R.string.ok), null, null, null, true);
                }
            }
        };
        // The same progress bar is shown and hidden by getTableRecord, so whichever request
        // finishes first may hide it while the other is still loading.
        mGetPromoTask.setProgressBar(pb);
        mGetPromoTask.exec();
    }

    /**
     * Builds the promotion pager from alPromoData; an empty or null list returns early and leaves
     * the pager showing its previous content.
     */
    void setupPromotionContent() {

        if (alPromoData == null || alPromoData.size() == 0) {
            return;
        }

        // The thumbnails keep the order of alPromoData, so a page's position matches the index
        // promoItemClickListener looks up.
        ArrayList<String> promoListImages = new ArrayList<>();
        for (ApiResultClass.PromoHighlightResult promo : alPromoData) {
            promoListImages.add(promo.thumbnail);
        }

        if (mPromotionPagerAdapter == null) {
            mPromotionPagerAdapter = new PromotionPagerAdapter(this, promoListImages, true);
        } else {
            mPromotionPagerAdapter.setItemList(promoListImages);
            // The pager is reset before the adapter is set again so it rebuilds its looping pages
            // for the new item count.
            promoViewPager.reset();
        }
        mPromotionPagerAdapter.setOnClickListener(promoItemClickListener);
        promoViewPager.setAdapter(mPromotionPagerAdapter);
        // The count comes from the pager, not the list, so the number of dots matches the pages
        // the looping pager reports.
        promotionIndicatorView.setCount(promoViewPager.getIndicatorCount());
    }

    /**
     * Builds the booking pager from the latest reservation result and returns early when the
     * result or its record list is null.
     */
    void setupLandingBookingContent() {
        if (mGetTableReservationResult == null) {
            return;
        }
        if (mGetTableReservationResult.recordListObj == null || mGetTableReservationResult.recordListObj.alRecords == null) {
            return;
        }
        // The records are copied before filtering, so removing rejected and cancelled ones does
        // not change the stored result.
        ArrayList<ApiResultClass.TableReservationRecord> topBookings = filterRejectedRecord(new ArrayList<>(mGetTableReservationResult.recordListObj.alRecords));
        // One placeholder record is always appended last, marked only by its title; with two
        // active bookings the pager has three pages, and with none it still has one.
        ApiResultClass.TableReservationRecord dummyRecord = new ApiResultClass.TableReservationRecord();
        dummyRecord.title = "landing_booking_record_dummy";
        topBookings.add(dummyRecord);

        if (mLandingBookingPagerAdapter == null) {
            mLandingBookingPagerAdapter = new LandingBookingPagerAdapter(this, topBookings, true);
        } else {
            mLandingBookingPagerAdapter.setItemList(topBookings);
            bookingViewPager.reset();
        }
        // The listener is set again each time because the adapter may be new or have new items.
        mLandingBookingPagerAdapter.setOnClickListener(tableBookingClickListener);
        bookingViewPager.setAdapter(mLandingBookingPagerAdapter);
        bookingIconIndicator.setCount(bookingViewPager.getIndicatorCount());
    }




    /**
     * Shows the progress bar, requests the reservations, and on success stores the result and
     * rebuilds the booking pager.
     */
    void getTableRecord() {
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
        ApiDataManager.getTableRecords(new ApiDataManager.GetTableRecordCallback() {
            @Override
            public void onGetRecordSuccess(ApiResultClass.GetTableReservationResult getTableReservationResult) {
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
                mGetTableReservationResult = getTableReservationResult;
                setupLandingBookingContent();
            }

            @Override
            public void onGetRecordFailed(String msg) {
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
                // A non-empty failure message is shown in an alert; after that, a cached result,
                // if there is one, still fills the pager.
                if (msg != null && msg.length() > 0) {
                    Utility.showAlert(MainActivity.this, null, msg, getString(R.string.ok), null, null, null, true);
                }
                if (ApiDataManager.getCachedTableRecord() != null) {
                    mGetTableReservationResult = ApiDataManager.getCachedTableRecord();
                    setupLandingBookingContent();
                }
            }
        }, this);

    }

    /**
     * Refreshes the member profile only for logged-in users; logged-out users keep the VIP tile as
     * setupVIP last left it.
     */
    void getMemberProfile() {
        if (!PreferenceUtils.getLoggedIn(this)) {
            return;
        }

        ConnectionManager.getMemberProfile(
                PreferenceUtils.getCurrentLanguage(this),
                DeviceUtils.getUUID(this)
        ).subscribe(new CEHLObserver(this) {
            @Override
            public void onNext(String s) {
                try {
                    super.onNext(s);

                    // The local broadcast lets other screens that registered for
                    // broadcast_member_update refresh after the new profile arrives.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("broadcast_member_update"));
                    // The VIP tile is redrawn only when the application holds a profile.
                    if (CEHLApplication.memberProfile != null) {
                        setupVIP();
                    }

                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Set before the base handler runs, so a failed profile refresh does not show an
                // error dialog.
                dontShowErrorDialog();
                super.onError(e);
            }
        });

    }

    /**
     * Fills the VIP tile with the member's points and sets where a tap on it leads.
     */
    void setupVIP() {

        View vipInflateView;

        // A single existing child is reused; any other count, such as on the first call, inflates
        // a fresh layout and replaces all the children.
        if (flVIP.getChildCount() == 1) {
            vipInflateView = flVIP.getChildAt(0);
        } else {
            vipInflateView = LayoutInflater.from(this).inflate(R.layout.layout_landing_vip, flVIP, false);
            flVIP.removeAllViews();
            flVIP.addView(vipInflateView);
        }

        if ("theOne".equals("windsor")) {
            if (PreferenceUtils.getLoggedIn(this)) {
                vipInflateView.findViewById(R.id.ll_landing_vip_member).setVisibility(View.VISIBLE);
                vipInflateView.findViewById(R.id.ll_landing_vip_non_member).setVisibility(View.GONE);
                try {
                    Member member = CEHLApplication.memberProfile;
                    String point = member.isInFamilyGroup() ?
                            member.getFamilyGroupDetail().getFormattedPoint() :
                            member.getMemberDetail().getFormattedPoints();
                    ((TextView) vipInflateView.findViewById(R.id.tv_landing_member_point)).setText(getString(R.string.landing_vip_point, point));
                } catch (Exception e) {
                    e.printStackTrace();
                    vipInflateView.findViewById(R.id.ll_landing_vip_member).setVisibility(View.GONE);
                    vipInflateView.findViewById(R.id.ll_landing_vip_non_member).setVisibility(View.VISIBLE);
                }
            } else {
                vipInflateView.findViewById(R.id.ll_landing_vip_member).setVisibility(View.GONE);
                vipInflateView.findViewById(R.id.ll_landing_vip_non_member).setVisibility(View.VISIBLE);
            }
        } else {
            // Logged-in users see the family group's points when they belong to one, otherwise
            // their own; any exception, including a null profile, hides the points text.
            if (PreferenceUtils.getLoggedIn(this)) {
                try {
                    Member member = CEHLApplication.memberProfile;
                    String point = member.isInFamilyGroup() ?
                            member.getFamilyGroupDetail().getFormattedPoint() :
                            member.getMemberDetail().getFormattedPoints();
                    TextView tvPoint = vipInflateView.findViewById(R.id.tv_landing_member_point);
                    tvPoint.setVisibility(View.VISIBLE);
                    tvPoint.setText(getString(R.string.landing_vip_point, point));
                } catch (Exception e) {
                    vipInflateView.findViewById(R.id.tv_landing_member_point).setVisibility(View.GONE);
                }
            } else {
                vipInflateView.findViewById(R.id.tv_landing_member_point).setVisibility(View.GONE);
            }
        }
        // The destination is chosen when the tile is tapped, so a login or logout after setup
        // still leads to the right screen.
        flVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (!PreferenceUtils.getLoggedIn(MainActivity.this)) {
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(MainActivity.this, ClubActivity.class);
                }
                startActivity(intent);
                Flurry.logEvent(Flurry.SECTION_MAIN, "Family Club");
            }
        });
    }

    /**
     * Any dialog already open is dismissed first, so only one ad dialog is shown at a time.
     */
    void showCrazyAd() {
        if (mCrazyAdDialog != null) {
            mCrazyAdDialog.dismiss();
        }
        mCrazyAdDialog = new CrazyAdDialog(this, R.style.BaseDialogTheme);
        mCrazyAdDialog.setURL(
                mCrazyAdResult.data.image,
                mCrazyAdResult.data.link,
                new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // The result is checked again because the button can be tapped after the
                        // field has changed; a missing link makes the tap do nothing.
                        if (mCrazyAdResult == null) {
                            return;
                        }
                        if (mCrazyAdResult.data == null) {
                            return;
                        }
                        if (mCrazyAdResult.data.link == null || mCrazyAdResult.data.link.length() <= 0) {
                            return;
                        }
                        Intent intent = new Intent(MainActivity.this, InAppBrowserActivity.class);
                        intent.putExtra("url", mCrazyAdResult.data.link);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                });
        mCrazyAdDialog.show();
    }



    /**
     * Loads the bottom banner and the workshop campaign from one response; only the first banner
     * in the list is used.
     */
    private void getLandingBanner() {
        ConnectionManager.getLandingBanner(
                PreferenceUtils.getCurrentLanguage(this),
                DeviceUtils.getUUID(this)
        ).subscribe(new CEHLObserver(this) {
            @Override
            public void onNext(String s) {
                try {
                    super.onNext(s);
                    ArrayList<LandingBanner> banners =
                            ResponseParser.parseArrayInDataObject(s, LandingBanner[].class, "bannerList");
                    if (banners.size() > 0) {
                        LandingBanner banner = banners.get(0);
                        setupLandingBanner(banner);
                        if (banner.getGameConfig() != null &&
                                banner.getGameConfig().getiBeaconScanList() != null &&
                                0 < banner.getGameConfig().getiBeaconScanList().length) {
                            // Stores the banner's first beacon id in a static field of Configure,
                            // read elsewhere for beacon scanning.
                            Configure.beaconUUID = banner.getGameConfig().getiBeaconScanList()[0];

                        }
                    }

                    // This local variable shadows the field; setupWorkshopCampaign stores it, or
                    // clears the field when the response has no campaign.
                    WorkshopCampaign workshopCampaign = ResponseParser.parseSingleObjectInDataObject(
                            s, WorkshopCampaign.class, "workshopCampaign");
                    setupWorkshopCampaign(workshopCampaign);
                } catch (Exception e) {
                    // Set before onError so a parse failure does not show a dialog.
                    dontShowErrorDialog();
                    onError(e);
                }
            }
        });
    }

    /**
     * Switches the promotion tile between the campaign look and the default look, and keeps the
     * field in step so clickedPromo opens the right screen.
     */
    private void setupWorkshopCampaign(WorkshopCampaign workshopCampaign) {
        if (workshopCampaign != null) {
            this.workshopCampaign = workshopCampaign;
            toggleDisplayWorkshopCampaign(true);
            glide.load(workshopCampaign.getImage()).into(ivPromoBG);
            // The badge is shown only for a positive pass count; at zero it becomes INVISIBLE,
            // which keeps its space in the layout.
            redLittleBadge.setVisibility(workshopCampaign.getPassCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            redLittleBadge.updateCount(workshopCampaign.getPassCount());
        } else {
            this.workshopCampaign = null;
            toggleDisplayWorkshopCampaign(false);
        }
    }

    private void toggleDisplayWorkshopCampaign(boolean display) {
        // INVISIBLE keeps the icon and label in the layout, so the tile does not change size when
        // a campaign image is shown over it.
        promoIcon.setVisibility(display ? View.INVISIBLE : View.VISIBLE);
        promoLabel.setVisibility(display ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shows the banner image and sets a tap listener bound to this banner; each resume that
     * receives a banner replaces the listener.
     */
    private void setupLandingBanner(final LandingBanner banner) {
        landingBanner.setImageURI(banner.getImage());
        landingBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redirect types not listed here, or none, make the tap do nothing.
                if (banner.getRedirectType() == null) {
                    return;
                }
                switch (banner.getRedirectType()) {
                    case "member":
                        goToClub();
                        break;
                    case "promotion":
                        Intent intent = new Intent(MainActivity.this, PromoDetailActivity.class);
                        // The promotion id is sent as a string under the same promoID key that
                        // promoItemClickListener uses.
                        intent.putExtra("promoID", String.valueOf(banner.getPromotionId()));
                        startActivity(intent);
                        break;
                    case "miniGame":
                        switchMiniGameType(banner);
                        break;
                }
            }
        });
    }

    /**
     * Games that need beacon scanning go through a Bluetooth check first; all other games open
     * directly.
     */
    private void switchMiniGameType(LandingBanner banner) {
        if (banner.getGameConfig() != null && banner.getGameConfig().isiBeaconScan()) {
            showBlueToothDialog(BLEManager.instance().isBlueToothOnAndSupportBLE(MainActivity.this), banner);
        } else {
            goToMiniGame(banner);
        }
    }

    /**
     * Acts on the code from BLEManager: -1 shows the landing_bluetooth_no message, 0 opens the
     * game, and any other value asks the user to turn Bluetooth on.
     */
    private void showBlueToothDialog(int error, LandingBanner banner) {
        switch (error) {
            case -1:
                DialogUtils.fastShowNormalTextSimpleDialog(this, getString(R.string.landing_bluetooth_no));
                break;
            case 0:
                goToMiniGame(banner);
                break;
            default:
                new SimpleDialogFragment.Builder()
                        .setNormalText(getString(R.string.landing_bluetooth_off))
                        .setPositiveButtonText(getString(R.string.turn_on))
                        .hasNegativeButton()
                        .setNegativeButtonText(getString(R.string.cancel))
                        .setImageResId(R.drawable.ico_bluetooth)
                        .setButtonListeners(new DialogOnClickListener() {
                            @Override
                            public void onPositiveButtonClick() {
                                // The positive button asks BLEManager to turn Bluetooth on and
                                // then opens the game; the negative button just closes the dialog.
                                BLEManager.instance().turnOn();
                                goToMiniGame(banner);
                            }

                            @Override
                            public void onNegativeButtonClick() {

                            }
                        })
                        .build().show(getSupportFragmentManager(),"Please turn on bluetooth");
                break;
        }


    }

    /**
     * Beacon games open in the beacon browser with scan_beacons set; other games open in the plain
     * in-app browser, both with the game link as the url extra.
     */
    private void goToMiniGame(LandingBanner banner) {
        Intent intent;
        if (banner.getGameConfig() != null && banner.getGameConfig().isiBeaconScan()) {
            intent = new Intent(MainActivity.this, BeaconInAppBrowserActivity.class);
            intent.putExtra("scan_beacons", true);
        } else {
            intent = new Intent(MainActivity.this, InAppBrowserActivity.class);
        }

        // The title extra is added only when the game config has a title.
        if (banner.getGameConfig() != null && banner.getGameConfig().getGameTitle() != null) {
            intent.putExtra("minigame_title", banner.getGameConfig().getGameTitle());
        }
        intent.putExtra("url", banner.getGameLink());
        startActivity(intent);
        // Reading the English title can throw when the game config is null; the exception is
        // caught so logging cannot stop the game from opening.
        try {
            Flurry.logEvent(Flurry.SECTION_MINI_GAME_BANNER, banner.getGameConfig().getEnglishTitle());
        } catch (Exception e) {

        }
    }

    /**
     * Drops rejected and cancelled reservations from the list it is given and returns that same
     * list; the caller passes a copy, so the cached records keep them. It walks from the end so
     * that removing an item does not shift the indexes still to be checked.
     */
    private ArrayList<ApiResultClass.TableReservationRecord> filterRejectedRecord(ArrayList<ApiResultClass.TableReservationRecord> alRecords) {
        // Filter rejected and cancelled records
        for (int i = alRecords.size() - 1; i >= 0; i--) {
            if (alRecords.get(i).isRejected() || alRecords.get(i).isCancelled()) {
                alRecords.remove(i);
            }
        }
        return alRecords;
    }

    /**
     * Creates the general notification channel on Android 8.0 and later; calling it again with the
     * same id updates the channel's name, so after a language change it shows in the new language.
     */
    private void updateNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("1000",
                    context.getString(R.string.notification_channel_general),
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
