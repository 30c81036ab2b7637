/*
 * Searches shops by keyword as the user types, presses the search icon or presses Enter, and shows
 * each result list in the recycler view. Every completed request replaces the list's adapter with
 * a new one built from its results. Tapping a shop opens its detail screen, or in either selection
 * mode returns the shop's id, number and name with RESULT_OK and closes, which ShopListActivity
 * passes on to its own caller.
 */
package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renridor.Constants;
import com.renridor.R;
import com.renridor.adapters.recyclerview.ShopListItemRecyclerViewAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.Shop;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.OSUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;

public class ShopSearchActivity extends BaseToolbarDrawerActivity implements View.OnClickListener {

	@BindView(R.id.et_top_bar_search)
	EditText etSearch;

	@BindView(R.id.iv_top_bar_search)
	ImageView ivSearch;

	@BindView(R.id.iv_search_cancel)
	ImageView ivSearchCancel;

	@BindView(R.id.recycler_view_compounded)
	RecyclerViewCompounded mRecyclerView;

	ShopListItemRecyclerViewAdapter mAdapter;

	private String searchKeyword;
	/**
	 * Read from the same extras ShopListActivity forwards; either one turns a tap into a returned
	 * result.
	 */
	private boolean isFromPointRegistration = false;
	private boolean isForNavigationShopSearch = false;

	@OnClick(R.id.iv_search_cancel)
	void clearSearchInput() {
		// Clearing fires afterTextChanged with an empty string, which doSearch ignores, so the
		// last results stay on screen.
		etSearch.setText("");
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		declareActivityContent(R.layout.activity_shop_search, getString(R.string.drawer_shoppingAndDining), false, true);
		setHasBackButton(true);
		// Starts out of the loading state, since nothing is requested until text is entered.
		mRecyclerView.isLoading(false);

		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The icon and the Enter key search trimmed text while typing searches the raw
				// text, so typing "cafe " and then pressing the icon sends two requests, because
				// "cafe" differs from the stored "cafe ".
				ShopSearchActivity.this.doSearch(etSearch.getText().toString().trim());
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				// Only an Enter key-down searches; editor actions that come with no key event
				// return false and are left to default handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					ShopSearchActivity.this.doSearch(etSearch.getText().toString().trim());
					OSUtils.hideKeyboard(ShopSearchActivity.this);
					return true;
				}
				return false;
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// searchKeyword is updated after the search, so doSearch compares the new text
				// with the previous text and does not resend identical text.
				ShopSearchActivity.this.doSearch(s.toString());
				searchKeyword = s.toString();
			}
		});

		isFromPointRegistration = getIntent().getBooleanExtra("requesting_shop_category", false);
		isForNavigationShopSearch = getIntent().getBooleanExtra("intent_navigation_shop_search", false);
		if (isForNavigationShopSearch) {
			setTitleName(getString(R.string.toolbar_wayFinding));
		}
	}

	void doSearch(final String query) {
		if (query == null || query.length() == 0) {
			return;
		}
		// skip a repeated search for the last keyword
		if (searchKeyword == null || !query.equals(searchKeyword)) {
			mRecyclerView.isLoading(true);
			ConnectionManager.searchShop(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this), query).subscribe(new CEHLObserver(this) {
				@Override
				public void onNext(final String response) {
					// Parsing and the observer's own handling share one try, so either failure
					// leaves the list empty.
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
	}

	@Override
	public void onClick(final View v) {
		if (v.getTag() == null) {
			return;
		}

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

	void setupContent(final ArrayList<Shop> list) {
		mRecyclerView.isLoading(false);
		// A new adapter for each result, so mAdapter stays null and nothing carries over between
		// searches.
		mRecyclerView.setupLinearVertically(this, new ShopListItemRecyclerViewAdapter(this, list, 0, this));
	}

	@Override
	public void onDestroy() {
		mAdapter = null;
		mRecyclerView = null;
		super.onDestroy();
	}
}
