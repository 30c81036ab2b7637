/*
 * Lists the shops of one shopping subcategory passed in the launching intent, fetched from the
 * server with a floor filter, an A–Z or Z–A order and a coupon-only toggle. The floor list is
 * loaded once in the background and feeds a floor picker dialog; picking a floor or an order
 * stores it in a field and refetches the list, which setupContent hands to a single adapter. A
 * gesture overlay scrolls the list and slides the header container up by at most the search bar's
 * height. Tapping a shop either opens its detail screen or, in a selection mode, returns the shop
 * to the caller and closes.
 */
package com.renridor.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.renridor.Configure;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.adapters.recyclerview.ShopListItemRecyclerViewAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.Shop;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.utils.Utility;
import com.renridor.views.RecyclerViewCompounded;
import com.renridor.views.ScrollDetectorView;
import com.renridor.views.TopSearchLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShopListActivity extends BaseToolbarDrawerActivity implements View.OnClickListener {

  /**
   * Set from the "requesting_shop_category" extra; like the navigation flag below, it makes a shop
   * tap return a result instead of opening the detail screen.
   */
  protected boolean isFromPointRegistration = false;
  protected boolean isForNavigationShopSearch = false;
  @BindView(R.id.shop_list_header_container)
  View headerContainer;
  @BindView(R.id.top_search_view)
  TopSearchLayout mTopSearchLayout;
  @BindView(R.id.shop_list_header)
  TextView shopListHeader;
  @BindView(R.id.recycler_view_compounded)
  RecyclerViewCompounded mRecyclerView;
  @BindView(R.id.scroll_detector)
  ScrollDetectorView scrollDetectorView;

  /**
   * Measured height of the subcategory title, read after layout and added into the list's top
   * padding.
   */
  private int headerTextHeight;
  /**
   * header translation in y direction
   */
  private int headerTranslation;

  /**
   * Floors from the floor request; null until it succeeds, and showFloorList does nothing while it
   * is null.
   */
  ArrayList<ApiResultClass.ShopFloorItem> alFloors;
  /**
   * Picker labels: index 0 is the all-floors entry and index i is the label of alFloors.get(i -
   * 1).
   */
  ArrayList<String> alFloorNames;
  ArrayList<String> alOrderName;

  /**
   * False sends "asc", true sends "desc"; only order picker position 1 sets it.
   */
  boolean isDesc;
  /**
   * Null until a floor is picked, then "0" for the all-floors entry or the picked floor's id; sent
   * with every list request.
   */
  String strFloorID;

  /**
   * One dialog field shared by the floor and order pickers, so opening either cancels whichever is
   * showing.
   */
  AlertDialog mAlertDialog;

  /**
   * Passed to the shop list request to choose the table reservation list.
   */
  protected boolean isTableReservation;

  ShopListItemRecyclerViewAdapter mAdapter;

  ApiResultClass.ShoppingSubCategoryItem mShoppingSubCategoryItem;
  /**
   * Kept so a new floor request can cancel one still running.
   */
  ConnectionManager.GeneralAsyncTask mGetShopFloorTask;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    declareActivityContent(R.layout.activity_shoplist, getString(R.string.drawer_shoppingAndDining), false, true);
    setHasBackButton(true);
    isDesc = false;
    strFloorID = null;

    mTopSearchLayout.setFilterTabText(getString(R.string.shop_all_floor), shopFloorFilterClickedListener);
    mTopSearchLayout.setOrderTabText(getString(R.string.shop_order_az), shopOrderClickedListener);
    mTopSearchLayout.setCouponFilterListener(new TopSearchLayout.CouponFilterListener() {
      @Override
      public void onCouponFilterCheck(final boolean isChecked) {
        // A toggle before any list has loaded is dropped; it is not stored and applied when the
        // adapter is created later.
        if (mAdapter == null) {
          return;
        }
        mAdapter.setShowHasCouponOnly(isChecked);

      }
    });

    // The three flags are read only when the intent carries extras; otherwise they keep their
    // false defaults.
    if (getIntent().getExtras() != null) {
      mShoppingSubCategoryItem = (ApiResultClass.ShoppingSubCategoryItem) getIntent().getExtras().getSerializable("ShoppingSubCategoryItem");
      if (mShoppingSubCategoryItem != null) {
        shopListHeader.setText(mShoppingSubCategoryItem.name);
      }
      isTableReservation = getIntent().getBooleanExtra("isTableReservation", false);
      isFromPointRegistration = getIntent().getBooleanExtra("requesting_shop_category", false);
      isForNavigationShopSearch = getIntent().getBooleanExtra("intent_navigation_shop_search", false);
    }
    // The search button is wired only in a selection mode; it opens ShopSearchActivity for a
    // result under a request code that onActivityResult checks.
    if (isFromPointRegistration || isForNavigationShopSearch) {
      mTopSearchLayout.setOnSearchButtonClickListener(new TopSearchLayout.SearchButtonListener() {
        @Override
        public void onSearchClicked() {
          final Intent intent = new Intent(ShopListActivity.this, ShopSearchActivity.class);
          if (isFromPointRegistration) {
            intent.putExtra("requesting_shop_category", true);
            ShopListActivity.this.startActivityForResult(intent, 10000);
          } else if (isForNavigationShopSearch) {
            intent.putExtra("intent_navigation_shop_search", true);
            ShopListActivity.this.startActivityForResult(intent, 20001);
          } else {
            intent.putExtra("intent_navigation_shop_search", true);
            ShopListActivity.this.startActivityForResult(intent, 20001);
          }
        }
      });
    }

    if (isForNavigationShopSearch) {
      setTitleName(getString(R.string.toolbar_wayFinding));
    }

    // Without a subcategory there is nothing to fetch, so the search bar is shown instead.
    if (mShoppingSubCategoryItem == null) {
      mTopSearchLayout.showSearchLayout();
    } else {
      getShopList();
    }

    setupStickyHeader();
    if (isForNavigationShopSearch) {
      mTopSearchLayout.hideSearchButton();
      setTitleName(getString(R.string.toolbar_wayFinding));
    }
    // Runs on every create, in every mode, so the floor picker has data by the time it is opened.
    getShopFloorList();
  }

  @Override
  public void onDestroy() {
    mAdapter = null;
    mRecyclerView = null;
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // A shop picked in the search screen is passed straight up to this screen's caller, just as a
    // pick made here would be, and this screen closes; a cancelled search leaves it open.
    if (requestCode == 10000 && resultCode == RESULT_OK) {
      setResult(resultCode, data);
      this.finish();
    } else if (requestCode == 20001 && resultCode == RESULT_OK) {
      setResult(resultCode, data);
      this.finish();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void setupStickyHeader() {
    // Posted so the title height is read after layout; before layout getHeight returns 0 and the
    // padding would leave no room for the title.
    shopListHeader.post(new Runnable() {
      @Override
      public void run() {
        headerTextHeight = shopListHeader.getHeight();
        updateRecyclerViewTopPadding();
      }
    });
    // The overlay takes over gestures: drag distance scrolls the list and moves the header, fling
    // velocities are negated so the list moves with the finger, and taps are replayed onto the
    // list.
    scrollDetectorView.setScrollDetector(new ScrollDetectorView.ScrollDetector() {
      @Override
      public void onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        mRecyclerView.getRecyclerView().stopScroll();
        mRecyclerView.getRecyclerView().scrollBy(0, (int) distanceY);
        // Negated: a finger moving up gives positive distanceY, which scrolls the list forward and
        // pushes the header up as a negative movement.
        toggleHeaderTranslation(-(int) distanceY);
      }

      @Override
      public void onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        mRecyclerView.getRecyclerView().fling(-(int) velocityX, -(int) velocityY);
      }

      @Override
      public void onSingleTap(final MotionEvent me) {
        // forward the tap to the list as a down/up pair
        final long now = SystemClock.uptimeMillis();
        // A synthetic down/up pair 50 ms apart at the tap point, so the list sees an ordinary
        // click; both events are recycled after dispatch.
        final MotionEvent touchDown = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, me.getX(), me.getY(), 0);
        mRecyclerView.dispatchTouchEvent(touchDown);
        final MotionEvent touchUp = MotionEvent.obtain(now + 50, now + 50, MotionEvent.ACTION_UP, me.getX(), me.getY(), 0);
        mRecyclerView.dispatchTouchEvent(touchUp);
        touchDown.recycle();
        touchUp.recycle();
      }
    });
  }

  /**
   * Moves the header by movement pixels, clamped so headerTranslation stays between minus the
   * search bar height and 0. With a 96 px bar and translation -30, movement +50 is cut to +30 and
   * lands at 0, and movement -100 is cut to -66 and lands at -96. Already at a bound and pushing
   * past it, the method returns without touching the view or the padding.
   */
  private void toggleHeaderTranslation(final int movement) {
    int actualMovement = movement;
    if (movement > 0 && headerTranslation + movement > 0) {
      actualMovement = -headerTranslation;
    }
    if (movement < 0 && -(headerTranslation + movement) > mTopSearchLayout.getHeight()) {
      actualMovement = -(mTopSearchLayout.getHeight() + headerTranslation);
    }
    if (headerTranslation >= 0 && actualMovement > 0 || -headerTranslation >= mTopSearchLayout.getHeight() && actualMovement < 0) {
      return;
    }
    headerTranslation += actualMovement;
    headerContainer.setTranslationY(headerTranslation);
    updateRecyclerViewTopPadding();
  }

  private void resetHeaderTranslation() {
    headerTranslation = 0;
    headerContainer.setTranslationY(0);
  }

  private void updateRecyclerViewTopPadding() {
    // Uses a fixed 96 dp for the search area; as the header slides up by |headerTranslation| the
    // padding shrinks by the same pixels. At density 2 that is 192 px, so translation -40 gives
    // 152 px plus the title height.
    final int searchLayoutHeight = LayoutUtils.pixelFromDp(getResources(), 48 * 2);
    final int topSpacing = searchLayoutHeight - Math.abs(headerTranslation);
    mRecyclerView.setPadding(0, topSpacing + headerTextHeight, 0, 0);
  }

  void getShopList() {
    if (mShoppingSubCategoryItem == null) {
      return;
    }
    final String order = isDesc ? "desc" : "asc";
    mRecyclerView.isLoading(true);
    ConnectionManager.getShopList(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this), mShoppingSubCategoryItem.subCatID, strFloorID, order, isTableReservation)
            .subscribe(new CEHLObserver(this) {
              @Override
              public void onNext(final String response) {
                // The try also covers super.onNext, so a failure there or in parsing ends with the
                // list shown empty.
                try {
                  super.onNext(response);
                  final ArrayList<Shop> list = ResponseParser.parseArrayInDataObject(response, Shop[].class, "shopList");
                  setupContent(list);
                } catch (final Exception e) {
                  onError(e);
                  mRecyclerView.isLoading(false);
                  mRecyclerView.isEmpty(true);
                }
              }
            });
  }

  void getShopFloorList() {
    // Once a non-empty floor list is held, later calls do nothing.
    if (alFloors != null && alFloors.size() > 0) {
      return;
    }

    if (mGetShopFloorTask != null) {
      // Cancels a request still in flight so only the newest one can store alFloors.
      mGetShopFloorTask.cancel(true);
    }

    final Type resultType = new TypeToken<ApiResultClass.GetShopFloorResult>() {
    }.getType();
    mGetShopFloorTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetShopFloorResult>(Configure.getShopFloorURL(), new ApiResultClass.GetShopFloorParams(this), resultType) {
      @Override
      public void onPostExecute(final ApiResultClass.GetShopFloorResult result) {
        super.onPostExecute(result);
        // A null result is dropped silently; a non-OK status shows the server's message only when
        // it is non-empty.
        if (result == null) {
          return;
        }
        if (result != null && result.isStatusOK()) {
          alFloors = result.shopFLoorListObj.alFloors;
        } else {
          if (result.errorMsg != null && result.errorMsg.length() > 0) {
            Utility.showAlert(ShopListActivity.this, null, result.errorMsg, getString(R.string.ok), null, null, null, true);
          }
        }
      }
    };
    mGetShopFloorTask.exec();
  }

  void showFloorList() {
    // floor list not loaded yet
    if (alFloors == null) {
      return;
    }

    // Labels are built once and then reused; the all-floors entry comes first, so each floor label
    // sits one past its floor's index.
    if (alFloorNames == null || alFloorNames.size() == 0) {
      alFloorNames = new ArrayList<String>();
      alFloorNames.add(getString(R.string.shop_all_floor));
      for (final ApiResultClass.ShopFloorItem item : alFloors) {
        alFloorNames.add(item.name);
      }
    }

    if (mAlertDialog != null) {
      mAlertDialog.cancel();
    }

    final ListView lv = new ListView(this);
    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, alFloorNames);
    lv.setAdapter(adapter);
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (mAlertDialog != null) {
          mAlertDialog.cancel();
        }
        if (mTopSearchLayout != null) {
          mTopSearchLayout.setFilterTabText(alFloorNames.get(position), shopFloorFilterClickedListener);
        }
        // Entry 0 sends "0" rather than null; picker position 3 maps to alFloors.get(2).
        if (position == 0) {
          strFloorID = "0";
        } else {
          strFloorID = alFloors.get(position - 1).floorId;
        }

        getShopList();
      }
    });

    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(lv);
    builder.setCancelable(true);

    mAlertDialog = builder.create();
    mAlertDialog.show();
  }

  void showOrderList() {

    if (alOrderName == null || alOrderName.size() == 0) {
      alOrderName = new ArrayList<String>();
      alOrderName.add(getString(R.string.shop_order_az));
      alOrderName.add(getString(R.string.shop_order_za));
    }

    if (mAlertDialog != null) {
      mAlertDialog.cancel();
    }

    final ListView lv = new ListView(this);
    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, alOrderName);
    lv.setAdapter(adapter);
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (mAlertDialog != null) {
          mAlertDialog.cancel();
        }
        if (mTopSearchLayout != null) {
          mTopSearchLayout.setOrderTabText(alOrderName.get(position), shopOrderClickedListener);
        }
        // Position 0 is A–Z (asc), position 1 is Z–A (desc).
        isDesc = position == 0 ? false : true;

        getShopList();
      }
    });

    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(lv);
    builder.setCancelable(true);

    mAlertDialog = builder.create();
    mAlertDialog.show();
  }

  /**
   * Kept as fields because setFilterTabText and setOrderTabText take the listener again each time
   * a tab label changes.
   */
  View.OnClickListener shopOrderClickedListener = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      ShopListActivity.this.showOrderList();
    }
  };

  View.OnClickListener shopFloorFilterClickedListener = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      ShopListActivity.this.showFloorList();
    }
  };

  @Override
  public void onClick(final View v) {
    // Shop rows carry their Shop in the view tag; a view passed here without a tag is ignored.
    if (v.getTag() == null) {
      return;
    }

    // In normal browsing a tap opens the detail screen; in either selection mode it returns the
    // shop's id, number and current-language name with RESULT_OK and closes.
    if (!isFromPointRegistration && !isForNavigationShopSearch) {
      final Intent intent = new Intent(this, ShopDetailActivity.class);
      final Bundle extras = new Bundle();
      final Shop shop = (Shop) v.getTag();
      extras.putString("shopID", String.valueOf(shop.getShopId()));
      extras.putBoolean("isDining", shop.isDining());
      intent.putExtras(extras);
      startActivity(intent);
    } else {
      final Intent intent = new Intent();
      intent.putExtra("shop_id", String.valueOf(((Shop) v.getTag()).getShopId()));
      intent.putExtra("intent_shop_no", ((Shop) v.getTag()).getShopNo());
      intent.putExtra("shop_name", ((Shop) v.getTag()).getName(Constants.currentLanguage));
      setResult(RESULT_OK, intent);
      this.finish();
    }
  }

  /**
   * A null list shows the list as empty, as a parse failure does. A non-null list resets the
   * header and scroll position before the rows change.
   */
  void setupContent(final ArrayList<Shop> list) {
    if (list == null) {
      mRecyclerView.isLoading(false);
      mRecyclerView.isEmpty(true);
      return;
    }
    mRecyclerView.isLoading(false);
    resetHeaderTranslation();
    mRecyclerView.scrollTo(0, 0);
    // The adapter and layout are set up on the first list only; later lists just replace the
    // existing adapter's items.
    if (mAdapter == null) {
      mAdapter = new ShopListItemRecyclerViewAdapter(this, list, 0, this);
      mRecyclerView.setupLinearVertically(this, mAdapter);
      mAdapter.setItemList(list);
    } else {
      mAdapter.setItemList(list);
    }
  }
}
