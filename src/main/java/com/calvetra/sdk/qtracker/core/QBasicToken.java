/*
 * Keeps one authentication token, its owner ID and its expiry time in a private SharedPreferences
 * file named by TAG, and reads each value back from preferences on every call rather than caching
 * it. saveToken and removeToken write all three keys together, and isTokenAvailable combines an ID
 * match, a non-empty token and an unexpired time.
 */
package com.calvetra.sdk.qtracker.core;

import android.content.Context;

import com.calvetra.sdk.qtracker.core.iface.QToken;
import com.calvetra.sdk.qtracker.utils.QLogger;

import java.util.Date;

public class QBasicToken implements QToken {

	private final static String TAG = "QBasicToken";

	private static final String PREF_TOKEN = "QTRACK_TOKEN";
	private static final String PREF_ID = "QTRACKER_ID";
	private static final String PREF_TOKEN_EXPIRE_TIME = "QTRACKER_TOKEN_EXPIRE_TIME";

	private Context mContext;

	QBasicToken(Context context) {
		mContext = context;
	}

	@Override
	public void saveToken(String qID, String token, Long expTime) {
		// expTime is unboxed for putLong, so a null value throws NullPointerException; apply()
		// updates the in-memory preferences at once and writes to disk in the background.
		mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE)
				.edit()
				.putString(PREF_ID, qID)
				.putString(PREF_TOKEN, token)
				.putLong(PREF_TOKEN_EXPIRE_TIME, expTime)
				.apply();
	}

	@Override
	public String token() {
		return mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE).getString(PREF_TOKEN, "");
	}

	@Override
	public Long expiredTime() {
		return mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE).getLong(PREF_TOKEN_EXPIRE_TIME, 0L);
	}

	@Override
	public boolean isTokenExpired() {
		// A missing or cleared expiry reads as 0L, which is the epoch and always before now, so
		// such a token counts as expired.
		return new Date(expiredTime()).before(new Date());
	}

	@Override
	public boolean hasToken() {
		return !token().isEmpty();
	}

	@Override
	public boolean isTokenAvailable(String qID) {
		QLogger.d(this, "token check=" + !token().isEmpty());
		QLogger.d(this, "expire time=" + expiredTime() + " check=" + !isTokenExpired());

		// With nothing saved the ID reads as "", so any non-empty qID fails this check.
		return getQID().equals(qID) && !token().isEmpty() && !isTokenExpired();
	}

	@Override
	public void removeToken() {
		mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE)
				.edit()
				.putString(PREF_ID, "")
				.putString(PREF_TOKEN, "")
				.putLong(PREF_TOKEN_EXPIRE_TIME, 0L)
				.apply();
	}

	private String getQID() {
		return mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE).getString(PREF_ID, "");
	}
}
