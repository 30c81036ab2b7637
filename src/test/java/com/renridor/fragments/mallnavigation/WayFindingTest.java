/*
 * Drives the mall way-finding screens end to end under Robolectric, using helpers inherited from
 * AppRun to launch activities, tap, type and hand results back, then reading the floor plan
 * fragment's fields to check the floor shown, the pinned place, the route points and the spinner.
 * The clock moves only when a test advances the main looper, so each wait polls a condition while
 * later() idles the looper forward by a fixed number of milliseconds. touch() converts a point on
 * the floor's own image into view coordinates, so the pin and route assertions can use floor plan
 * numbers. The last few tests call the navigation data manager, the QTracker categories and
 * MathUtils directly.
 */
package com.renridor.fragments.mallnavigation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.calvetra.sdk.qtracker.core.QTracker;
import com.calvetra.sdk.qtracker.core.model.category.QCategory;
import com.calvetra.sdk.qtracker.data.listener.QDataCallback;
import com.calvetra.sdk.qtracker.utils.MathUtils;
import com.renridor.AppRun;
import com.renridor.R;
import com.renridor.activities.MainActivity;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.activities.WayFindingActivity;
import com.renridor.activities.WayFindingShopCategoryActivity;
import com.renridor.activities.WayFindingShopFacilityListActivity;
import com.renridor.api.MallNavigationDataManager;
import com.renridor.viewpager.CEHLCommonViewPager;
import com.renridor.views.RecyclerViewCompounded;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34 (a shop or facility on the floor plan) and J35 (the route from one place to another). */
public class WayFindingTest extends AppRun {

    @Test
    public void drawerWayFindingShowsTheFloorsAndPinsTheFacilitySearchedForOrTapped() {
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.drawer_text_wayFinding);
        WayFindingActivity way = follow(WayFindingActivity.class);
        FloorPlanNaviFragment map = floorPlan(way);
        // The wait needs both the spinner gone and a black-and-white bitmap, so the floor name is
        // read only after a plan has loaded.
        waitUntilShown("the G/F plan", map);
        assertEquals("G/F", map.tvShowFloors.getText().toString());

        // Tapping the floor label first lets the test reach the floor buttons; button index 2 then
        // loads 2/F, as the next assertion checks.
        tap(map.tvShowFloors);
        tap(map.tvFloorButtons[2]);
        waitUntilShown("the 2/F plan", map);
        assertEquals("2/F", map.tvShowFloors.getText().toString());

        tap(way, R.id.rl_top_bar_search);
        WayFindingShopCategoryActivity search = follow(WayFindingShopCategoryActivity.class);
        ((CEHLCommonViewPager) search.findViewById(R.id.shopping_activity_pager)).setCurrentPage(2);
        // row() polls until a view tagged toilet exists, so the page switch above only has to
        // happen before this lookup.
        tap(row(search, "toilet"));
        WayFindingShopFacilityListActivity toilets = follow(WayFindingShopFacilityListActivity.class);
        // The joined screen text must list one toilet per floor, in the order G/F, 1/F, 2/F.
        assertTrue(screenText(toilets).contains("Toilet\nG/F\nToilet\n1/F\nToilet\n2/F"));
        tap(row(toilets, "FA02"));
        // Results travel back innermost first: the facility list hands FA02 to the search screen,
        // which passes it on to the way-finding activity.
        handBack(toilets, search);
        handBack(search, way);
        // FA02 lies on 1/F, so choosing it has to switch the plan away from the 2/F shown before.
        waitUntilShown("the 1/F plan", map);
        assertEquals("1/F", map.tvShowFloors.getText().toString());
        assertEquals("FA02", map.entityNodePinnedOnMap.getPoi().getUuid());

        // A tap in the corridor 20 px below the baby care room (545, 250 on 1/F) pins the nearest place.
        touch(map, 545, 270);
        assertEquals("FA05", map.entityNodePinnedOnMap.getPoi().getUuid());
    }

    @Test
    public void theShopNumberPinsTheShopAndTheRouteFromAPlaceSearchedForRunsOverTwoFloors() {
        ShopDetailActivity shop = launch(ShopDetailActivity.class, new Intent(app(), ShopDetailActivity.class).putExtra("shopID", "202"));
        waitUntil("the shop", () -> screenText(shop).contains("Tech Hub"));
        tap(shop, R.id.tv_shop_detail_shop_num);
        WayFindingActivity way = follow(WayFindingActivity.class);
        FloorPlanNaviFragment map = floorPlan(way);
        // The pin is set asynchronously, so each poll advances the looper by 100 ms before
        // checking it.
        waitUntil("the pin", () -> { later(100); return map.entityNodePinnedOnMap != null; });
        assertEquals("108", map.entityNodePinnedOnMap.getPoi().getUuid());
        assertEquals("1/F", map.tvShowFloors.getText().toString());

        // The direction button's rectangle is keyed by the poi id and lies in the padded image;
        // subtracting xTrans and yTrans cancels what touch() adds back.
        Rect go = map.mapRectDirectionButton.get(map.entityNodePinnedOnMap.getPoi().getId());
        // A route from the place to itself is not looked up, and the spinner stops.
        touch(map, go.exactCenterX() - FloorPlanNaviFragment.xTrans, go.exactCenterY() - FloorPlanNaviFragment.yTrans);
        WayFindingShopCategoryActivity itself = follow(WayFindingShopCategoryActivity.class);
        tap(itself, R.id.iv_top_bar_search);
        type(itself, R.id.et_wayfinding_search, "Tech");
        tap(row(itself, "108"));
        handBack(itself, way);
        // With the spinner gone and no paths set, the test shows that choosing the same place as
        // both ends requested no route.
        waitUntil("the spinner stopped", () -> { later(100); return map.pb.getVisibility() == View.GONE; });
        assertNull(map.alMallNavigationPaths);

        touch(map, go.exactCenterX() - FloorPlanNaviFragment.xTrans, go.exactCenterY() - FloorPlanNaviFragment.yTrans);
        WayFindingShopCategoryActivity search = follow(WayFindingShopCategoryActivity.class);
        // The search screen opened from the direction button shows the current end, Tech Hub.
        assertTrue(screenText(search).contains("Tech Hub"));
        tap(search, R.id.iv_top_bar_search);
        type(search, R.id.et_wayfinding_search, "Style");
        tap(row(search, "G05"));
        handBack(search, way);
        // Both conditions are needed, because the paths can arrive before the plan is visible
        // again.
        waitUntil("the route", () -> { later(100); return map.alMallNavigationPaths != null && map.animatedFloorPlanView.getVisibility() == View.VISIBLE; });
        // From G05 to the stairs on G/F (the first step), then from the stairs to 108 on 1/F.
        assertTrue(screenText(way).contains("Style Avenue\nTech Hub\n1/F\nG/F"));
        // The route starts on G/F, so that floor is shown first.
        assertEquals("G/F", map.floorNames[map.selected_floor]);
        // For example, G05's end is (390, 445) and the stairs are (260, 490).
        assertEquals("390.0,445.0 260.0,490.0", ends(map));
        // The curves' control points lie on the route, so the drawn way stays within its points.
        RectF bounds = new RectF();
        map.wayPath.computeBounds(bounds, false);
        // The bounds are exactly the box spanned by the two ends: left 260, top 445, right 390,
        // bottom 490.
        assertEquals(new RectF(260, 445, 390, 490), bounds);

        tap(map.llPathFloorButtons.getChildAt(0));
        waitUntil("the 1/F step", () -> { later(100); return map.animatedFloorPlanView.getVisibility() == View.VISIBLE; });
        assertEquals("1/F", map.floorNames[map.selected_floor]);
        // The 1/F step starts at (260, 490), where the G/F step ended, so both steps meet at the
        // stairs.
        assertEquals("260.0,490.0 390.0,535.0", ends(map));

        tap(map.ivSwapFromTo);
        waitUntil("the swapped route", () -> { later(100); return map.animatedFloorPlanView.getVisibility() == View.VISIBLE && "Tech Hub".equals(map.tvShopFrom.getText().toString()); });
        assertEquals("Style Avenue", map.tvShopTo.getText().toString());
        assertEquals("1/F", map.floorNames[map.selected_floor]);
        // After the swap the same 1/F step is drawn in reverse, from 108 back to the stairs.
        assertEquals("390.0,535.0 260.0,490.0", ends(map));

        // Back while a route is shown closes the route and not the activity, which returns to the
        // plain search bar on the floor it was on.
        way.onBackPressed();
        idle();
        assertFalse(way.isFinishing());
        assertFalse(map.isShowingPath());
        assertTrue(screenText(way).contains("Search shops and facilities\n1/F"));
    }

    /** The first and last point of the route drawn on the floor shown, in the padded image. */
    private static String ends(FloorPlanNaviFragment map) {
        // Each entry holds x at index 0 and y at index 1; an empty alDrawPaths makes get(0) throw.
        Float[] first = map.alDrawPaths.get(0), last = map.alDrawPaths.get(map.alDrawPaths.size() - 1);
        // Concatenating a Float uses Float.toString, so 390 becomes "390.0".
        return first[0] + "," + first[1] + " " + last[0] + "," + last[1];
    }

    @Test
    public void anUnknownShopNumberToasts() {
        WayFindingActivity way = launch(WayFindingActivity.class, new Intent(app(), WayFindingActivity.class).putExtra("intent_shop_no", "999"));
        waitUntil("the toast", () -> { later(100); return ShadowToast.getTextOfLatestToast() != null; });
        // The toast must name the uuid it could not find, and no pin may be set.
        assertEquals("No result Found! - uuid=999", ShadowToast.getTextOfLatestToast());
        assertEquals(null, floorPlan(way).entityNodePinnedOnMap);
    }

    @Test
    public void theSearchIconSearchesAgainAfterReturnAndAFacilityRowShowsNoShopImage() {
        WayFindingShopCategoryActivity search = launch(WayFindingShopCategoryActivity.class);
        View results = search.findViewById(R.id.way_finding_search_recyclerview);
        // Search, return, and search again.
        tap(search, R.id.iv_top_bar_search);
        // The first tap opens the search and the second returns from it, hiding the results; the
        // third must show them again.
        tap(search, R.id.iv_top_bar_search);
        assertEquals(View.GONE, results.getVisibility());
        tap(search, R.id.iv_top_bar_search);
        assertEquals(View.VISIBLE, results.getVisibility());

        // Five facilities, then six shops with images. With no view cache (as in a longer list),
        // rows scrolled off go to the pool and come back as the rows scrolled in.
        type(search, R.id.et_wayfinding_search, "e");
        RecyclerView list = ((RecyclerViewCompounded) results).getRecyclerView();
        // The test waits for the first row so the list exists before its cache size is changed.
        row(search, "FA01");
        // With a cache size of 0, rows scrolled off go straight to the recycled pool and are
        // rebound when they scroll back.
        list.setItemViewCacheSize(0);
        list.scrollBy(0, 1000);
        // Each poll advances 50 ms until the last shop row shows a Glide-loaded image, so pooled
        // views have carried shop images.
        waitUntil("the last shop's image", () -> { later(50); return thumbnail(row(search, "115")) instanceof GlideDrawable; });
        list.scrollBy(0, -1000);
        later(500);
        // Facility rows rebound from those views must not keep a shop image.
        for (String facility : new String[]{"FA01", "FA02", "FA03"}) assertFalse(thumbnail(row(search, facility)) instanceof GlideDrawable);
    }

    private static Drawable thumbnail(View row) {
        // getDrawable() may return null; instanceof then gives false.
        return ((ImageView) row.findViewById(R.id.item_iv_shop)).getDrawable();
    }

    @Test
    public void leavingAKeywordSearchAsItRunsAndAFacilityWithNoEntryCrashNothing() {
        Intent search = new Intent(app(), WayFindingShopFacilityListActivity.class).putExtra("intent_navigation_search_keyword", "Toilet");
        // The activity is destroyed right after create, so the reply to its keyword search arrives
        // after it is gone.
        Robolectric.buildActivity(WayFindingShopFacilityListActivity.class, search).create().destroy();
        // The screen was left as its search ran; the same search again shows rows after that reply.
        row(launch(WayFindingShopFacilityListActivity.class, search), "FA01");

        WayFindingShopFacilityListActivity lifts = launch(WayFindingShopFacilityListActivity.class, new Intent(app(), WayFindingShopFacilityListActivity.class).putExtra("intent_service_facility_ID", "lift"));
        // No lift entry exists, so the list shows only the empty text; screenText ends each text
        // with a newline.
        assertEquals(lifts.getString(R.string.list_empty) + "\n", screenText(lifts.findViewById(R.id.the_only_recyclerview)));
    }

    @Test
    public void theCategoriesArriveWhenAnIconIsNotFound() {
        // The category load is called only after the way-finding data is ready.
        waitUntil("the way-finding data", () -> MallNavigationDataManager.getInstance().isDataReady);
        AtomicReference<List<QCategory>> categories = new AtomicReference<>();
        QTracker.load().obtainDataManager(app()).loadAllCategories(new QDataCallback<List<QCategory>>() {
            @Override
            public void onSuccess(List<QCategory> list) {
                categories.set(list);
            }

            // Errors are ignored, so on failure the reference stays null and the wait below never
            // succeeds.
            @Override
            public void onError(int code) {
            }
        });
        waitUntil("the categories", () -> { later(50); return categories.get() != null; });
        // Entry 0 has an icon, while entry 3, Events, has none; the list still arrives with a null
        // bitmap in that entry.
        assertNotNull(categories.get().get(0).getBitmap());
        assertEquals("Events", categories.get().get(3).getName());
        assertNull(categories.get().get(3).getBitmap());
    }

    @Test
    public void aPointOnAnUprightSegmentIsOnItAndAOnePointSegmentIsItsOwnNearestPoint() {
        PointF top = new PointF(120, 300), bottom = new PointF(120, 400), stairs = new PointF(120, 350);
        // All three points share x = 120 and 350 lies between 300 and 400; moving to x = 130
        // leaves the line.
        assertTrue(MathUtils.isPointOnLine(top, bottom, stairs));
        assertFalse(MathUtils.isPointOnLine(top, bottom, new PointF(130, 350)));
        // Both segment ends are (120, 350), so the nearest point to (200, 200) is that single
        // point.
        assertEquals(stairs, MathUtils.computeNearestPointAtPath(stairs, new PointF(120, 350), new PointF(200, 200)));
    }

    @Test
    public void aCachedTokenSkipsSignInAndAnExpiredOneSignsInAgain() {
        MallNavigationDataManager data = MallNavigationDataManager.getInstance();
        waitUntil("the way-finding data", () -> data.isDataReady);
        // The fake server counts tokens granted, and the later assertions compare against this
        // baseline.
        int granted = server.qtrackerTokensGranted();
        // The app's start, as it runs again in a later process.
        data.initQBSTracking(app());
        waitUntil("the way-finding data", () -> data.isDataReady);
        // A cached token that has not expired means no new token is granted.
        assertEquals(granted, server.qtrackerTokensGranted());

        // Setting the expiry one second in the past makes the cached token stale; commit() writes
        // synchronously, so the next init sees it.
        app().getSharedPreferences("QBasicToken", 0).edit().putLong("QTRACKER_TOKEN_EXPIRE_TIME", System.currentTimeMillis() - 1000).commit();
        data.initQBSTracking(app());
        waitUntil("the way-finding data", () -> data.isDataReady);
        // Exactly one more token is granted, showing a single new sign-in.
        assertEquals(granted + 1, server.qtrackerTokensGranted());
    }

    private static FloorPlanNaviFragment floorPlan(WayFindingActivity way) {
        return (FloorPlanNaviFragment) way.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    private void waitUntilShown(String what, FloorPlanNaviFragment map) {
        waitUntil(what, () -> { later(50); return map.pb.getVisibility() != View.VISIBLE && map.currentDisplayBitmapBlackWhite != null; });
    }

    /** The list row tagged with this facility id, uuid or shop number, once the list shows it. */
    private View row(Activity screen, String tag) {
        AtomicReference<View> row = new AtomicReference<>();
        // findViewWithTag searches the whole decor view, so the first view with an equal tag
        // anywhere on screen is returned; each poll advances 20 ms.
        waitUntil("the row " + tag, () -> { later(20); row.set(screen.getWindow().getDecorView().findViewWithTag(tag)); return row.get() != null; });
        return row.get();
    }

    /** A tap on the floor plan at this point of the floor's own image. */
    private void touch(FloorPlanNaviFragment map, float x, float y) {
        // Adding xTrans and yTrans moves the point from the floor image into the padded image, and
        // the image matrix then maps it to view pixels.
        float[] p = {x + FloorPlanNaviFragment.xTrans, y + FloorPlanNaviFragment.yTrans};
        map.animatedFloorPlanView.getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        // A down followed by an up at the same point 50 ms later counts as a tap.
        map.animatedFloorPlanView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        map.animatedFloorPlanView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        // 500 ms lets the tap handler and any work it posts run before the caller checks the
        // result.
        later(500);
    }

    private void later(long ms) {
        // idleFor advances the paused main looper's clock and runs every task that falls due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
