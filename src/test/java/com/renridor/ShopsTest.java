/*
 * Drives the shopping and dining screens under Robolectric and checks both what each screen shows
 * and which requests reach the test server. Tests reach a screen through the categories, the shop
 * list or the search, then read the listed names with shops(), choose from dialogs with pick(),
 * and send raw touches with touch() and centreIn() where a tap has to pass through an overlay
 * view. The server's request logs are read in the order the requests were sent, so index 0 is a
 * screen's first fetch and later indices follow each filter or order change. Most assertions come
 * after a waitUntil that polls the views until an asynchronous reply has been drawn.
 */
package com.renridor;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renridor.activities.MainActivity;
import com.renridor.activities.PromotionActivity;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.activities.ShopListActivity;
import com.renridor.activities.ShopSearchActivity;
import com.renridor.activities.ShoppingCategoryActivity;
import com.renridor.activities.TableReservationInputActivity;
import com.renridor.activities.WayFindingActivity;
import com.renridor.api.ApiResultClass;
import com.renridor.browser.InAppBrowserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14: shopping and dining categories, the shop list, shop search and a shop's detail (J25-J28). */
public class ShopsTest extends AppRun {

    /** The names of the shops listed, top to bottom. */
    static List<String> shops(Activity activity) {
        List<String> names = new ArrayList<>();
        for (TextView name : findAll(activity.getWindow().getDecorView(), TextView.class)) {
            // Only shown views count, so rows that are hidden or sit under a hidden parent are
            // left out. The id check skips the other texts in a row, such as the floor and the
            // shop number.
            if (name.getId() == R.id.item_tv_shop_name && name.isShown()) names.add(name.getText().toString());
        }
        return names;
    }

    /** The shop list of a sub-category, opened from the shopping and dining screen. */
    private ShopListActivity openShopList(String tab, String category, String subCategory) {
        ShoppingCategoryActivity cats = launch(ShoppingCategoryActivity.class);
        // Waiting for the category's text makes sure the categories reply has been drawn before
        // any tab or row is tapped.
        waitUntil("categories", () -> findText(cats, category) != null);
        tap(shown(cats, tab));
        // Taps the row that holds the category's label, not the label itself.
        tap((View) shown(cats, category).getParent());
        // Pass null for a category that opens its list at once, as Kids does in
        // categoriesOpenTheShopListOfASubCategory.
        if (subCategory != null) tap(shown(cats, subCategory));
        return follow(ShopListActivity.class);
    }

    /**
     * Chooses an item by its exact text from the list of the latest alert dialog, then idles so
     * the work the click posts has run before the caller asserts. Only the list's laid-out
     * children are searched, and an AssertionError is thrown when none matches.
     */
    private void pick(String item) {
        ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (item.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                // The item's position is passed as both the position and the row id.
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + item + " to pick");
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down time and event time are both now, with no meta state.
        // Callers send DOWN, any MOVEs and UP in order, as a real gesture would arrive.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Events from obtain() come from a pool and go back to it here once dispatched.
        event.recycle();
    }

    /** The coordinates of a view's centre in the coordinates of another view that covers the same area. */
    private static float[] centreIn(View view, View area) {
        int[] a = new int[2];
        int[] b = new int[2];
        view.getLocationInWindow(a);
        area.getLocationInWindow(b);
        // Window offset plus half the size. Example: a view at (40, 700) in the window, 200 by
        // 100, inside an area at (0, 150) gives (40 + 100, 550 + 50) = (140, 600).
        return new float[]{a[0] - b[0] + view.getWidth() / 2f, a[1] - b[1] + view.getHeight() / 2f};
    }

    @Test
    public void categoriesOpenTheShopListOfASubCategory() {
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.iv_bg_landing_shopping_dining);
        ShoppingCategoryActivity cats = follow(ShoppingCategoryActivity.class);
        waitUntil("categories", () -> screenText(cats).contains("Fashion & Accessories"));
        // Checks the order of three top-level categories, which screenText gives one per line.
        assertTrue(screenText(cats).contains("Electronics\nBeauty\nKids\n"));

        // A category with two sub-categories expands; one with a single sub-category opens at once.
        tap((View) shown(cats, "Fashion & Accessories").getParent());
        // Accessories is one of the sub-categories the expanded category shows.
        tap(shown(cats, "Accessories"));
        ShopListActivity list = follow(ShopListActivity.class);
        waitUntil("shops", () -> !shops(list).isEmpty());
        assertEquals("Accessories", ((TextView) list.findViewById(R.id.shop_list_header)).getText().toString());
        assertEquals("[Style Avenue]", shops(list).toString());
        // A shop's row shows its name, then its floor and shop number.
        assertTrue(screenText(list).contains("Style Avenue\nG/F G05\n"));

        // The categories activity is still running, so its rows can be tapped again after the
        // first list was opened.
        tap((View) shown(cats, "Kids").getParent());
        ShopListActivity kids = follow(ShopListActivity.class);
        waitUntil("shops", () -> !shops(kids).isEmpty());
        assertEquals("[Little Explorers]", shops(kids).toString());
        // Index 1 is the second getShopList request, the one sent when Kids was tapped.
        assertEquals("15", server.requests("getShopList").get(1).get("subCatId"));
    }

    @Test
    public void aCategoryWithoutSubCategoriesOpensNothingInAReusedRow() {
        JsonArray shopping = server.seed().getAsJsonObject("categories").getAsJsonArray("shopping");
        // Twelve categories whose subCatList is empty are added to the seed before launch, so they
        // are listed after the seeded ones.
        for (int i = 1; i <= 12; i++) {
            JsonObject empty = new JsonObject();
            empty.addProperty("name", "Empty " + i);
            empty.add("subCatList", new JsonArray());
            shopping.add(empty);
        }
        ShoppingCategoryActivity cats = launch(ShoppingCategoryActivity.class);
        waitUntil("categories", () -> findText(cats, "Kids") != null);
        // Climbs from the Kids label up to the RecyclerView that holds the rows.
        View list = findText(cats, "Kids");
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        // A scroll far past the end brings the added categories into rows that were already used
        // for others.
        list.scrollBy(0, 10000);
        idle();
        for (int i = 1; i <= 12; i++) {
            TextView row = findText(cats, "Empty " + i);
            // Categories whose rows are off screen give null and are skipped.
            if (row != null) tap((View) row.getParent());
        }
        // No tap on any of these rows may start an activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void asAShopPickerTheCategoriesReturnTheChosenShop() {
        // Point registration opens the categories for a result.
        ShoppingCategoryActivity cats = launch(ShoppingCategoryActivity.class,
                new Intent(app(), ShoppingCategoryActivity.class).putExtra("requesting_shop_category", true));
        waitUntil("categories", () -> screenText(cats).contains("Electronics"));
        tap((View) shown(cats, "Electronics").getParent());
        // Robolectric records the started activity instead of starting it; the list must be asked
        // for a result and the picker flag must be passed on.
        Intent request = shadowOf(cats).getNextStartedActivityForResult().intent;
        assertTrue(request.getBooleanExtra("requesting_shop_category", false));
        // The list is launched by hand from the captured intent.
        ShopListActivity list = launch(ShopListActivity.class, request);
        waitUntil("shops", () -> !shops(list).isEmpty());
        tap(clickable(shown(list, "Tech Hub")));

        // In picker mode a tapped shop finishes the list with the shop as its result instead of
        // opening the shop's detail.
        assertTrue(list.isFinishing());
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals("202", chosen.getStringExtra("shop_id"));
        assertEquals("108", chosen.getStringExtra("intent_shop_no"));
        assertEquals("Tech Hub", chosen.getStringExtra("shop_name"));
        // The result is handed back by hand; the categories then finish too and pass the same shop
        // on as their own result.
        shadowOf(cats).receiveResult(request, Activity.RESULT_OK, chosen);
        assertTrue(cats.isFinishing());
        assertEquals("202", shadowOf(cats).getResultIntent().getStringExtra("shop_id"));
    }

    @Test
    public void shopListFiltersCouponsSlidesItsHeaderAndOpensAShop() {
        // The Italian sub-category under Western, on the Dining tab.
        ShopListActivity list = openShopList("Dining", "Western", "Italian");
        waitUntil("shops", () -> shops(list).size() == 2);
        assertEquals("[Green Leaf Café, Pizza Piazza]", shops(list).toString());
        // The three tabs' labels before any choice is made.
        assertEquals("[All Floors, Name A-Z, Coupons]", List.of(text(list, R.id.top_search_filter_tab),
                text(list, R.id.top_search_order_tab), text(list, R.id.top_search_coupon_filter)).toString());
        for (int id : new int[]{R.id.top_search_filter_tab, R.id.top_search_order_tab}) {
            // An ellipsis count of 0 on the first line means the label is not shortened.
            assertEquals("cut", 0, ((TextView) list.findViewById(id)).getLayout().getEllipsisCount(0));
        }

        // The coupon filter is a toggle: on, only shops with coupons stay; a second tap brings
        // both back.
        tap(list, R.id.top_search_coupon_filter);
        assertEquals("[Green Leaf Café]", shops(list).toString());
        tap(list, R.id.top_search_coupon_filter);
        assertEquals("[Green Leaf Café, Pizza Piazza]", shops(list).toString());

        // Touches land on the overlay: a drag up slides the header away, a tap reaches the row below.
        View overlay = list.findViewById(R.id.scroll_detector);
        View header = list.findViewById(R.id.shop_list_header_container);
        // A drag of 300 pixels upward in two moves, from y = 600 to y = 300, ending where the last
        // move stopped.
        touch(overlay, MotionEvent.ACTION_DOWN, 100, 600);
        touch(overlay, MotionEvent.ACTION_MOVE, 100, 500);
        touch(overlay, MotionEvent.ACTION_MOVE, 100, 300);
        touch(overlay, MotionEvent.ACTION_UP, 100, 300);
        idle();
        // The header has slid up by exactly the height of the search bar, within half a pixel.
        assertEquals(-list.findViewById(R.id.top_search_view).getHeight(), header.getTranslationY(), 0.5f);

        // Down and up at the row's centre, with no move between them, make a tap in the overlay's
        // coordinates.
        float[] at = centreIn(clickable(shown(list, "Pizza Piazza")), overlay);
        touch(overlay, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(overlay, MotionEvent.ACTION_UP, at[0], at[1]);
        idle();
        Intent detail = started(ShopDetailActivity.class);
        assertEquals("104", detail.getStringExtra("shopID"));
        // A shop opened from the Dining tab is opened as a dining shop.
        assertTrue(detail.getBooleanExtra("isDining", false));

        // On a floor without coupons the filter leaves no shop, and the list says so.
        tap(list, R.id.top_search_filter_tab);
        // Choosing a floor refetches the list, so the wait is for the new reply, not for the tap.
        pick("2/F");
        waitUntil("2/F", () -> shops(list).equals(List.of("Pizza Piazza")));
        // While a shop is listed the empty-list message is absent.
        assertFalse(screenText(list).contains("No records"));
        tap(list, R.id.top_search_coupon_filter);
        // Coupons on this floor leave no shop, so the list is empty and the message shows until
        // the filter is turned off again.
        assertTrue(shops(list).isEmpty());
        assertTrue(screenText(list).contains("No records"));
        tap(list, R.id.top_search_coupon_filter);
        assertFalse(screenText(list).contains("No records"));
    }

    @Test
    public void floorAndOrderChoicesRefetchTheListAndKeepEachOther() {
        ShopListActivity list = openShopList("Dining", "Western", "Italian");
        waitUntil("shops", () -> shops(list).size() == 2);
        List<Map<String, String>> requests = server.requests("getShopList");
        // The first fetch sends no floor and sorts by name ascending.
        assertFalse(requests.get(0).containsKey("floorId"));
        assertEquals("asc", requests.get(0).get("shopNameSortBy"));

        tap(list, R.id.top_search_filter_tab);
        pick("G/F");
        waitUntil("G/F", () -> shops(list).size() == 1);
        assertEquals("[Green Leaf Café]", shops(list).toString());
        assertEquals("G/F", text(list, R.id.top_search_filter_tab));
        // The second request carries the G/F choice.
        assertEquals("1", requests(1).get("floorId"));

        tap(list, R.id.top_search_order_tab);
        pick("Name Z-A");
        // Changing only the order keeps one shop listed, so the wait watches the request count
        // instead of the list.
        waitUntil("Z-A", () -> server.requests("getShopList").size() == 3);
        // The floor chosen before is sent again with the new order.
        assertEquals("1", requests(2).get("floorId"));
        assertEquals("desc", requests(2).get("shopNameSortBy"));

        tap(list, R.id.top_search_filter_tab);
        pick("All Floors");
        waitUntil("all floors", () -> shops(list).size() == 2);
        // The descending order chosen before now applies to both shops.
        assertEquals("[Pizza Piazza, Green Leaf Café]", shops(list).toString());
        // All Floors sends floorId 0, where the first request sent no floorId at all.
        assertEquals("0", requests(3).get("floorId"));
        assertEquals("desc", requests(3).get("shopNameSortBy"));
    }

    private Map<String, String> requests(int index) {
        // Reads the getShopList log on each call and returns the request at that position, 0 being
        // the first sent.
        return server.requests("getShopList").get(index);
    }

    @Test
    public void searchAsTheUserTypesOpensAShop() {
        ShoppingCategoryActivity cats = launch(ShoppingCategoryActivity.class);
        tap(cats, R.id.common_pager_search_button);
        ShopSearchActivity search = follow(ShopSearchActivity.class);
        EditText field = search.findViewById(R.id.et_top_bar_search);
        // Each typed letter starts a search of its own.
        field.append("p");
        waitUntil("p", () -> shops(search).size() == 2);
        // Both names contain a p.
        assertEquals("[Pizza Piazza, Little Explorers]", shops(search).toString());
        field.append("i");
        waitUntil("pi", () -> shops(search).size() == 1);
        assertEquals("[Pizza Piazza]", shops(search).toString());
        // Exactly one searchShop request per keyword typed, in order.
        assertEquals("[p, pi]", keywords().toString());

        tap(clickable(shown(search, "Pizza Piazza")));
        Intent detail = started(ShopDetailActivity.class);
        assertEquals("104", detail.getStringExtra("shopID"));
    }

    private List<String> keywords() {
        List<String> keywords = new ArrayList<>();
        // The keyword of each searchShop request, in the order they were sent.
        for (Map<String, String> request : server.requests("searchShop")) keywords.add(request.get("keyword"));
        return keywords;
    }

    @Test
    public void searchSkipsEmptyAndRepeatedKeywords() {
        ShopSearchActivity search = launch(ShopSearchActivity.class);
        EditText field = search.findViewById(R.id.et_top_bar_search);
        field.setText("noodle");
        waitUntil("noodle", () -> shops(search).size() == 1);
        // A suspended restaurant's row shows the suspension label above its name, floor and shop
        // number.
        assertTrue(screenText(search).contains("Booking suspended\nNoodle Corner\n2/F 218\n"));
        // The search button and Enter with the same keyword, then the field cleared: no request.
        tap(search, R.id.iv_top_bar_search);
        // Only the key-down of Enter is sent.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        tap(search, R.id.iv_search_cancel);
        assertEquals("", field.getText().toString());
        // Clearing the field leaves the last results listed.
        assertEquals("[Noodle Corner]", shops(search).toString());

        assertFalse(screenText(search).contains("No records"));

        field.setText("sushi");
        waitUntil("no shop", () -> shops(search).isEmpty());
        // The button, Enter and the clearing added no request between the two keywords.
        assertEquals("[noodle, sushi]", keywords().toString());
        assertTrue(screenText(search).contains("No records"));
    }

    private ShopDetailActivity detail(String shopID) {
        ShopDetailActivity detail = launch(ShopDetailActivity.class, new Intent(app(), ShopDetailActivity.class).putExtra("shopID", shopID));
        // The share icon turning visible marks the shop's reply as drawn.
        waitUntil("the shop", () -> detail.findViewById(R.id.iv_shop_detail_share).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The page of a pager that is in view. */
    private static View pageInView(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one lined up with
            // the viewport; if the pager is between pages, none matches and an AssertionError is
            // thrown.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page in view");
    }

    @Test
    public void shopDetailShowsTheShopAndLeadsOn() {
        ShopListActivity list = openShopList("Dining", "Western", "Café");
        waitUntil("shops", () -> !shops(list).isEmpty());
        tap(clickable(shown(list, "Green Leaf Café")));
        ShopDetailActivity detail = follow(ShopDetailActivity.class);
        waitUntil("the shop", () -> screenText(detail).contains("Green Leaf Café"));
        String screen = screenText(detail);
        for (String shown : new String[]{"Dining", "Green Leaf Café", "G/F", "G12", "08:00 - 22:00", "Café", "2123 4501",
                "https://greenleafcafe.example", "Cash coupons accepted", "Reserve a Table"}) {
            // The added newline means each text must end a line of the screen text, not merely
            // appear inside one.
            assertTrue(shown + " in\n" + screen, screen.contains(shown + "\n"));
        }

        tap(detail, R.id.iv_shop_detail_share);
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text starts with the name, the shop number with its floor, and the phone
        // number.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Green Leaf Café\nShop G12, G/F\nTel: 2123 4501\n"));
        tap(detail, R.id.tv_shop_detail_shop_num);
        // Tapping the shop number opens way finding at that shop.
        assertEquals("G12", started(WayFindingActivity.class).getStringExtra("intent_shop_no"));
        URLSpan[] phone = ((TextView) detail.findViewById(R.id.tv_shop_detail_shop_tel)).getUrls();
        // The phone link carries the number without its space.
        assertEquals("tel:21234501", phone[0].getURL());
        tap(detail, R.id.tv_shop_detail_shop_web);
        assertEquals("https://greenleafcafe.example", started(InAppBrowserActivity.class).getStringExtra("url"));
        tap(detail, R.id.ll_reserve_table);
        // The booking form receives the whole shop item; 101 is the id of the shop this test
        // opened.
        ApiResultClass.ShopItem booked = (ApiResultClass.ShopItem) started(TableReservationInputActivity.class).getSerializableExtra("ShopItem");
        assertEquals("101", booked.shopID);

        ViewPager coupons = detail.findViewById(R.id.viewpager);
        // Taps the coupon page currently in view, not the first child of the pager, whose children
        // need not be in page order.
        tap(pageInView(coupons));
        Intent coupon = started(PromotionActivity.class);
        assertTrue(coupon.getBooleanExtra("coupon", false));
        assertEquals("501", coupon.getStringExtra("couponID"));
    }

    @Test
    public void theCouponPagerOpensTheCouponInViewAcrossItsWrap() {
        ShopDetailActivity detail = detail("101");
        ViewPager coupons = detail.findViewById(R.id.viewpager);
        // Steps one page on without animation; idling lays the new page out before pageInView
        // reads positions.
        coupons.setCurrentItem(coupons.getCurrentItem() + 1, false);
        idle();
        tap(pageInView(coupons));
        // The page one step on opens coupon 504.
        assertEquals("504", started(PromotionActivity.class).getStringExtra("couponID"));
        // Past the last coupon the pager wraps to the first.
        coupons.setCurrentItem(coupons.getCurrentItem() + 1, false);
        idle();
        tap(pageInView(coupons));
        assertEquals("501", started(PromotionActivity.class).getStringExtra("couponID"));
    }

    @Test
    public void emptyRowsAreHiddenAndASuspendedShopSaysSo() {
        ShopDetailActivity pizza = detail("104");
        // Shop 104 has no website, no table booking and no coupons, so those rows are gone.
        assertEquals(View.GONE, pizza.findViewById(R.id.tr_shop_detail_website).getVisibility());
        assertEquals(View.GONE, pizza.findViewById(R.id.ll_reserve_table).getVisibility());
        assertEquals(View.GONE, pizza.findViewById(R.id.ll_shop_detail_coupon).getVisibility());
        assertEquals(View.GONE, pizza.findViewById(R.id.ll_shop_detail_cash_coupon).getVisibility());
        // The rows that have values stay visible.
        for (int row : new int[]{R.id.tr_shop_detail_location, R.id.tr_shop_detail_opening, R.id.tr_shop_detail_shopcat, R.id.tr_shop_detail_tel}) {
            assertEquals(View.VISIBLE, pizza.findViewById(row).getVisibility());
        }

        ShopDetailActivity noodles = detail("103");
        // Shop 103's booking is suspended, so its button says so.
        assertEquals("Reservation Suspended", text(noodles, R.id.tv_reserve_now));
        tap(noodles, R.id.ll_reserve_table);
        // Tapping it shows the suspension dialog and starts nothing.
        assertTrue(dialogText(noodles, "Simple Dialog").contains("Table reservation for this restaurant is suspended for now.\n"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
