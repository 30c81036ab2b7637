/*
 * Shows one shop's details. onCreate wires the reserve button and the coupon pager indicator, then
 * calls getShopDetail, which requests the shop named by the "shopID" intent extra in the
 * background. A successful result is stored in shopInfo and passed to setupShopDetailContent,
 * which fills the views, hides rows whose fields are empty and sets the remaining click handlers.
 * shopInfo is the state these handlers share, and they read it at click time, so they act on the
 * most recently loaded shop. The public getters for layout, title, reservation and coupon toggles
 * and drawer entry let a subclass reuse the same flow.
 */
package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.renridor.Configure;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.adapters.pagers.ShopDetailCouponPagerAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.browser.InAppBrowserActivity;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.LinkifyUtils;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.Utility;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.rd.PageIndicatorView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShopDetailActivity extends BaseToolbarDrawerActivity {

    public int getLayoutID() {
        return R.layout.activity_shop_detail;
    }

    /**
     * Returns null when the extra is absent; getShopDetail then returns without sending a request.
     */
    public String getShopID() {
        return getIntent().getStringExtra("shopID");
    }

    /**
     * Sets a provisional title from the "isDining" extra so the toolbar has text before data
     * arrives; setupShopDetailContent later replaces it using shopInfo.isDining.
     */
    public String getToolbarTitle() {
        if(getIntent().getBooleanExtra("isDining", false))
            return getString(R.string.toolbar_dinning);
        else
            return getString(R.string.toolbar_shopping);
    }

    /**
     * Holds the latest request so a repeated getShopDetail call can cancel the earlier one before
     * starting another.
     */
    ConnectionManager.GeneralAsyncTask mGetShopDetailTask;

    @BindView(R.id.ll_reserve_table) LinearLayout llReserveTable;
    @BindView(R.id.tv_reserve_now) TextView tvReserveNow;
    @BindView(R.id.pb) ProgressBar pb;
    @BindView(R.id.iv_shop_detail) SimpleDraweeView ivMain;
    @BindView(R.id.tv_shop_detail_title) TextView tvTitle;
    @BindView(R.id.tv_shop_detail_shop_num) TextView tvShopNum;
    @BindView(R.id.tv_shop_detail_shop_floor) TextView tvShopFloor;
    @BindView(R.id.tv_shop_detail_shop_opening) TextView tvShopOpening;
    @BindView(R.id.tv_shop_detail_shop_cat) TextView tvShopCat;
    @BindView(R.id.tv_shop_detail_shop_tel) TextView tvShopTel;
    @BindView(R.id.tv_shop_detail_shop_web)
    TextView tvWebSite;
    @BindView(R.id.iv_shop_detail_share) ImageView ivShare;
    @BindView(R.id.tv_share_label)
    TextView tvShare;

    @BindView(R.id.tr_shop_detail_location) TableRow trFloor;
    @BindView(R.id.tr_shop_detail_opening) TableRow trOpening;
    @BindView(R.id.tr_shop_detail_shopcat) TableRow trShopCat;
    @BindView(R.id.tr_shop_detail_tel) TableRow trTel;
    @BindView(R.id.tr_shop_detail_website) TableRow trWebsite;
    @BindView(R.id.ll_shop_detail_cash_coupon) LinearLayout llAcceptCashCoupon;
    @BindView(R.id.ll_shop_detail_coupon) LinearLayout llCoupon;
    @BindView(R.id.viewpager)
    LoopingViewPager mViewPager;
    @BindView(R.id.icon_indicator)
    PageIndicatorView mIconIndicator;
    /**
     * Assigned only from a result whose status is OK, and null until then.
     */
    ApiResultClass.ShopItem shopInfo;
    /**
     * Created on the first load and kept, so later loads replace its item list instead of building
     * a new adapter.
     */
    ShopDetailCouponPagerAdapter mCouponPagerAdapter;

    /**
     * Returning false keeps the reserve row hidden whatever the shop's reservation flag says.
     */
    public boolean getShowReservation() {
        return true;
    }

    /**
     * Returning false keeps the coupon carousel hidden even when the shop has coupons.
     */
    public boolean getShowCouponLayout() {
        return true;
    }

    public DrawerActivityNames getDrawerActivityNames() {
        return DrawerActivityNames.SHOPPING;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(getLayoutID(), getToolbarTitle(), false, true);
        setHasBackButton(true);

        // The share controls stay hidden until setupShopDetailContent shows them, so sharing is
        // only offered once shop data exists.
        ivShare.setVisibility(View.GONE);
        tvShare.setVisibility(View.GONE);

        llReserveTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reservation flag of "2" is the suspended case, which also dims the button and
                // shows the suspended label in setupShopDetailContent; here it shows a dialog
                // instead of opening the form.
                if(shopInfo.enableReservation != null && shopInfo.enableReservation.equals("2")){
                    DialogUtils.fastShowNormalTextSimpleDialog(ShopDetailActivity.this, getString(R.string.shop_reserve_suspended_dialog));
                }else{
                    Intent intent = new Intent(ShopDetailActivity.this, TableReservationInputActivity.class);

                    Bundle bundle = new Bundle();
                    // Passes the whole loaded ShopItem as a Serializable extra, so the reservation
                    // form gets the shop data without requesting it again.
                    bundle.putSerializable("ShopItem", shopInfo);
                    intent.putExtras(bundle);

                    ShopDetailActivity.this.startActivity(intent);
                }
            }
        });

        // The request runs in the background, so the pager listener below is attached before any
        // shop data is set.
        getShopDetail();

        mViewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
            @Override
            public void onIndicatorProgress(int selectingPosition, float progress) {
                // Forwards the pager's swipe progress so the indicator dots move with the looping
                // pager.
                mIconIndicator.setProgress(selectingPosition, progress);
            }

            @Override
            public void onIndicatorPageChange(int newIndicatorPosition) {

            }
        });
    }

    void getShopDetail() {
        // With a missing or empty shop ID, the screen keeps its unfilled layout and no request is
        // made.
        if (getShopID() == null || getShopID().isEmpty())
            return;
        if (mGetShopDetailTask != null)
            mGetShopDetailTask.cancel(true);

        // The anonymous TypeToken subclass captures the full generic result type so Gson can
        // deserialize into GetShopDetailResult.
        Type resultType = new TypeToken<ApiResultClass.GetShopDetailResult>() {
        }.getType();
        mGetShopDetailTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetShopDetailResult>(Configure.getShopDetailURL(), new ApiResultClass.GetShopDetailParam(ShopDetailActivity.this, getShopID()), resultType) {
            @Override
            public void onPostExecute(ApiResultClass.GetShopDetailResult result) {
                super.onPostExecute(result);
                // A null result is ignored and the views are left as they were.
                if (result == null)
                    return;
                // When the status is not OK, an alert is shown only if the server sent a non-empty
                // message; otherwise nothing is shown.
                if (result.isStatusOK()) {
                    shopInfo = result.shopInfo;
                    setupShopDetailContent();
                } else if (result.errorMsg != null && result.errorMsg.length() > 0)
                    Utility.showAlert(ShopDetailActivity.this, null, result.errorMsg, getString(R.string.ok), null, null, null, true);
            }
        };
        // The progress bar is handed to the task before exec so the task can reflect the request's
        // progress.
        mGetShopDetailTask.setProgressBar(pb);
        mGetShopDetailTask.exec();
    }

    void setupShopDetailContent() {
        if (shopInfo == null)
            return;

        // TableReservationRecordDetailActivity keeps its own title; every other instance retitles
        // itself from the loaded shop.
        if(!(this instanceof TableReservationRecordDetailActivity)) {
            if (shopInfo.isDining)
                setTitleName(getString(R.string.toolbar_dinning));
            else
                setTitleName(getString(R.string.toolbar_shopping));
        }

        ivShare.setVisibility(View.VISIBLE);
        tvShare.setVisibility(View.VISIBLE);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is built from the loaded shop through OtherUtils and sent as
                // plain text to whichever app the user picks.
                sendIntent.putExtra(Intent.EXTRA_TEXT, OtherUtils.getShopShareText(ShopDetailActivity.this, shopInfo));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        ivMain.setImageURI(shopInfo.image);
        tvTitle.setText(shopInfo.getShopName(Constants.currentLanguage));
        // The shop number is underlined to look like a link; tapping it opens WayFindingActivity
        // with that number under "intent_shop_no".
        tvShopNum.setText(Html.fromHtml("<u>" + shopInfo.shopNo + "</u>"));
        tvShopNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WayFindingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("intent_shop_no", shopInfo.shopNo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        tvShopFloor.setText(shopInfo.shopFloor);
        tvShopOpening.setText(shopInfo.openHours);
        tvShopCat.setText(shopInfo.shopSubCat);
        tvShopTel.setText(shopInfo.phone);
        // Linkify runs after setText because it works on the text already in the view.
        LinkifyUtils.linkifyHKTelephoneNumbers(tvShopTel);


        tvWebSite.setText(Html.fromHtml("<u>" + shopInfo.website + "</u>"));


        // Each detail row is shown only when its field is non-empty. For example, a shop with a
        // phone number but no website shows the telephone row and hides the website row.
        trFloor.setVisibility(Utility.notEmptyString(shopInfo.shopFloor) ? View.VISIBLE : View.GONE);
        trOpening.setVisibility(Utility.notEmptyString(shopInfo.openHours) ? View.VISIBLE : View.GONE);
        trShopCat.setVisibility(Utility.notEmptyString(shopInfo.shopSubCat) ? View.VISIBLE : View.GONE);
        trTel.setVisibility(Utility.notEmptyString(shopInfo.phone) ? View.VISIBLE : View.GONE);
        trWebsite.setVisibility(Utility.notEmptyString(shopInfo.website) ? View.VISIBLE : View.GONE);
        // The URL is stored in the view's tag; the click handler reads it back and does nothing
        // when it is null or empty.
        tvWebSite.setTag(shopInfo.website);
        tvWebSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null || ((String) v.getTag()).length() <= 0)
                    return;
                Intent intent = new Intent(ShopDetailActivity.this, InAppBrowserActivity.class);
                intent.putExtra("url", (String) v.getTag());
                intent.putExtra("isZoomable", true);
                startActivity(intent);
            }
        });

        llAcceptCashCoupon.setVisibility(View.GONE);
        llAcceptCashCoupon.setVisibility(shopInfo.enableCashCoupon ? View.VISIBLE : View.GONE);
        // The reserve row is hidden when a subclass disables it, or when the flag is null or "0".
        // Any other value shows it: "1" at full opacity with the reserve label, "2" at 0.4 opacity
        // with the suspended label.
        if (!getShowReservation() || shopInfo.enableReservation == null || shopInfo.enableReservation.equals("0"))
            llReserveTable.setVisibility(View.GONE);
        else
            llReserveTable.setVisibility(View.VISIBLE);


        if(shopInfo.enableReservation != null
           && shopInfo.enableReservation.equals("2")){
            tvReserveNow.setText(getString(R.string.shop_reserve_suspended));
            llReserveTable.setAlpha(0.4f);
        }else{
            tvReserveNow.setText(getString(R.string.shop_reserve_table));
            llReserveTable.setAlpha(1.f);
        }

        // The carousel starts hidden and is shown only when coupons are enabled and the list has
        // at least one entry.
        llCoupon.setVisibility(View.GONE);
        if (!getShowCouponLayout() || shopInfo.alCoupons == null || shopInfo.alCoupons.size() <= 0)
            ;
        else{
            ArrayList<String> imgUrls=new ArrayList<>();
            // One image URL per coupon, in list order, so a page's position equals its index in
            // alCoupons, as couponClickListener expects.
            for(ApiResultClass.ShopRelatedCoupon relatedCoupon:shopInfo.alCoupons){
                imgUrls.add(relatedCoupon.image);
            }
            llCoupon.setVisibility(View.VISIBLE);
            // On a reload the existing adapter gets the new list and the pager is reset before the
            // adapter is set again.
            if(mCouponPagerAdapter==null) {
                mCouponPagerAdapter = new ShopDetailCouponPagerAdapter(this, imgUrls, true);
            }else{
                mCouponPagerAdapter.setItemList(imgUrls);
                mViewPager.reset();
            }
            mCouponPagerAdapter.setOnClickListener(couponClickListener);
            mViewPager.setAdapter(mCouponPagerAdapter);

            // The dot count comes from the pager's own indicator count rather than the raw list
            // size.
            mIconIndicator.setCount(mViewPager.getIndicatorCount());
        }

        // Logs the shop view under the shop section using the English name.
        Flurry.logEvent(Flurry.SECTION_SHOP, shopInfo.nameEN);
    }

    /**
     * Reads the clicked page's list position from the tag the adapter set and uses it as an index
     * into alCoupons, in the list order built in setupShopDetailContent.
     */
    View.OnClickListener couponClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the adapter, the pager or the coupon list is missing, the click does nothing.
            if(mCouponPagerAdapter==null||mViewPager==null||shopInfo.alCoupons==null) return;
            int position=(Integer) v.getTag();
            String ecouponId=shopInfo.alCoupons.get(position).ecouponId;
            // Opens PromotionActivity in coupon mode for the tapped coupon's ID.
            Intent i=new Intent(ShopDetailActivity.this, PromotionActivity.class);
            i.putExtra("coupon", true);
            i.putExtra("couponID", ecouponId);
            startActivity(i);
        }
    };
}
