/*
 * Process-wide entry point that authenticates the app against the backend and then hands out the
 * shared service, token store, config and data manager. create builds the single static instance
 * and clears the authenticated flag; the caller then runs init, which either reuses a stored token
 * or obtains a new one, fetches the project info with it and reports through the optional
 * AuthenticationListener. load only returns the instance once that flow has set the authenticated
 * flag and the project info, and obtainDataManager needs the project info too. Authentication
 * state is static, so a second create resets it for every caller.
 */
package com.calvetra.sdk.qtracker.core;

import android.content.Context;

import com.calvetra.sdk.qtracker.core.exception.InitialingFailException;
import com.calvetra.sdk.qtracker.core.exception.MissingConfigException;
import com.calvetra.sdk.qtracker.core.iface.QToken;
import com.calvetra.sdk.qtracker.core.listener.AuthenticationListener;
import com.calvetra.sdk.qtracker.core.model.QProjectInfo;
import com.calvetra.sdk.qtracker.data.QBasicBitmapManager;
import com.calvetra.sdk.qtracker.data.QBasicDataManager;
import com.calvetra.sdk.qtracker.data.QBasicDownloadManager;
import com.calvetra.sdk.qtracker.data.QVolleyService;
import com.calvetra.sdk.qtracker.data.iface.QDataManager;
import com.calvetra.sdk.qtracker.data.iface.QService;
import com.calvetra.sdk.qtracker.data.listener.QServiceCallback;
import com.calvetra.sdk.qtracker.data.model.response.ProjectInfoResponse;
import com.calvetra.sdk.qtracker.data.model.response.TokenResponse;
import com.calvetra.sdk.qtracker.utils.QLogger;
import com.calvetra.sdk.qtracker.utils.SecurityUtils;

import java.util.Calendar;
import java.util.Date;

public class QTracker {

    private static QTracker sInstance;

    /**
     * Set true only on a successful init path, and false by create or by any failure callback;
     * load refuses to return the instance while it is false.
     */
    private static boolean sAuthenticated;
    /**
     * Starts true even if debug() is never called; debug() changes it and forwards the value to
     * QLogger.
     */
    private static boolean sDebug = true;

    private AuthenticationListener mAuthenticationListener;
    private QProjectInfo mProjectInfo;
    private QConfig mConfig;
    private QDataManager mDataManager;
    private QService mService;
    private QToken mToken;

    /**
     * Initialize QTracker, should be called in custom Application, and pass a {@link QConfig}
     * built with {@link QConfig.Builder} for all required properties
     * Once app start, call {@link #load()} to use QTracker
     *
     * @return current instance of QTracker
     * @see #init() need to use it to start initialization
     */
    public static QTracker create(Context context, QConfig config) {
        // Clearing the flag before replacing the instance makes load throw until an init sets it
        // again, even if an earlier instance had authenticated.
        sAuthenticated = false;
        sInstance = new QTracker(context, config);
        return sInstance;
    }

    /**
     * Reference an object of QTracker
     * Please call {@link #create(Context, QConfig)} to construct the object before
     *
     * @return current instance of QTracker
     * @throws InitialingFailException QTracker is not initialized
     */
    public static QTracker load() {
        // Both checks throw the same exception, so a caller cannot tell a missing create, a failed
        // or pending init, or absent project info apart.
        if (sInstance == null || !isAuthenticated()) {
            throw new InitialingFailException("QTracker is not initialized");
        } else if (sInstance.getProjectInfo() == null) {
            throw new InitialingFailException("QTracker is not initialized");
        } else {
            return sInstance;
        }
    }

    private QTracker(Context context, QConfig config) {
        mConfig = config;

        mService = new QVolleyService(context,
                QConfig.CORE_SERVER,
                QConfig.AUTH_SERVER);

        // Token state lives in SharedPreferences, so it outlives the process and a later init can
        // skip the token request.
        mToken = new QBasicToken(context);

    }

    /**
     * @param listener nullable param. In case this api initialized failed, {@link AuthenticationListener#onFail()} will get fired
     *                 else if Tracker get ready to use, {@link AuthenticationListener#onSuccess(String)} will be fired.
     */
    public QTracker authenticationListener(AuthenticationListener listener) {
        // The callbacks read this field when they fire, so a listener set after init but before
        // the response arrives is still notified.
        this.mAuthenticationListener = listener;
        return this;
    }

    public QTracker debug(boolean debug) {
        sDebug = debug;
        QLogger.enable(sDebug);
        return this;
    }

    public void init() {
        // Clear state left from a previous init() call
        mDataManager = null;
        mProjectInfo = null;

        QLogger.d(this, "init()");

        // Throws MissingConfigException before any network call when the config or either
        // credential is absent or empty.
        checkDataIntegrity();

        // The token is saved with CORE_SERVER as its owner ID, so a stored token is reused only if
        // it was obtained for the same backend URL, is non-empty and has not expired; changing
        // cehl.backend forces a new token.
        if (!mToken.isTokenAvailable(QConfig.CORE_SERVER)) {

            // The secret from the config goes through SecurityUtils.decrypt before it is sent.
            this.mService.obtainToken(mConfig.getAppId(),
                    SecurityUtils.decrypt(mConfig.getAppSecret()),
                    new QServiceCallback<TokenResponse>() {
                        @Override
                        public void onSuccess(TokenResponse data, int responseCode) {
                            QLogger.d(this, "Get Project Info");
                            // The authorization value is the token type and the token joined by
                            // one space; type Bearer and token abc give "Bearer abc".
                            String formatToken = data.getTokenType() + " " + data.getToken();
                            mService.getProjectInfo(formatToken, new QServiceCallback<ProjectInfoResponse>() {
                                @Override
                                public void onSuccess(ProjectInfoResponse resp, int responseCode) {
                                    QLogger.d(this, "Get Project Info Success");
                                    mProjectInfo = QProjectInfo.convert(resp);

                                    QLogger.d(this, "Token obtained from service");
                                    // Expiry is counted from when the project info arrives: now
                                    // plus getExpiredIn seconds, kept as epoch milliseconds. For
                                    // 3600 seconds the stored time is the current time plus
                                    // 3,600,000 ms.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.add(Calendar.SECOND, data.getExpiredIn());
                                    Date d = calendar.getTime();
                                    // The stored value keeps the type prefix, which the cached
                                    // branch later sends unchanged to getProjectInfo.
                                    mToken.saveToken(QConfig.CORE_SERVER,
                                            data.getTokenType() + " " + data.getToken(),
                                            d.getTime());
                                    // The flag is set only once both the token and the project
                                    // info are in place, which is what load checks.
                                    sAuthenticated = true;
                                    //callback to developer
                                    if (mAuthenticationListener != null) {
                                        // Here the listener gets the bare token, while the
                                        // cached-token branch passes the stored value with its
                                        // type prefix.
                                        mAuthenticationListener.onSuccess(data.getToken());
                                    }
                                }

                                @Override
                                public void onDataError(int responseCode) {
                                    QLogger.d(this, "onDataError=" + responseCode);
                                    sAuthenticated = false;
                                    // Wiping the token on any failure makes the next init request
                                    // a fresh token instead of reusing this one.
                                    mToken.removeToken();
                                    //callback to developer
                                    if (mAuthenticationListener != null) {
                                        mAuthenticationListener.onFail();
                                    }
                                }

                                @Override
                                public void onNetworkError() {
                                    QLogger.d(this, "onNetworkError()");
                                    sAuthenticated = false;
                                    mToken.removeToken();
                                    //callback to developer
                                    if (mAuthenticationListener != null) {
                                        mAuthenticationListener.onFail();
                                    }
                                }
                            });

                        }

                        @Override
                        public void onDataError(int responseCode) {
                            // A failed token request is handled like a failed project info
                            // request: flag cleared, stored token wiped, onFail fired.
                            QLogger.d(this, "onDataError=" + responseCode);
                            sAuthenticated = false;
                            mToken.removeToken();
                            //callback to developer
                            if (mAuthenticationListener != null) {
                                mAuthenticationListener.onFail();
                            }
                        }

                        @Override
                        public void onNetworkError() {
                            QLogger.d(this, "onNetworkError()");
                            sAuthenticated = false;
                            mToken.removeToken();
                            //callback to developer
                            if (mAuthenticationListener != null) {
                                mAuthenticationListener.onFail();
                            }
                        }
                    });

        } else {

            QLogger.d(this, "Token loaded from preference");

            if (mProjectInfo == null) {
                QLogger.d(this, "Need to obtain project info");
                // The stored value already carries the type prefix, so it goes to getProjectInfo
                // as it is.
                mService.getProjectInfo(mToken.token(), new QServiceCallback<ProjectInfoResponse>() {
                    @Override
                    public void onSuccess(ProjectInfoResponse resp, int responseCode) {
                        QLogger.d(this, "Get Project Info Success");
                        mProjectInfo = QProjectInfo.convert(resp);
                        sAuthenticated = true;
                        //callback to developer
                        if (mAuthenticationListener != null) {
                            mAuthenticationListener.onSuccess(mToken.token());
                        }
                    }

                    @Override
                    public void onDataError(int responseCode) {
                        QLogger.d(this, "onDataError=" + responseCode);
                        sAuthenticated = false;
                        // A rejection here also discards the cached token, so a token the server
                        // no longer accepts is not reused on the next init even though its expiry
                        // time has not passed.
                        mToken.removeToken();
                        //callback to developer
                        if (mAuthenticationListener != null) {
                            mAuthenticationListener.onFail();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        QLogger.d(this, "onNetworkError()");
                        sAuthenticated = false;
                        mToken.removeToken();
                        //callback to developer
                        if (mAuthenticationListener != null) {
                            mAuthenticationListener.onFail();
                        }
                    }
                });
            } else {
                sAuthenticated = true;
                if (mAuthenticationListener != null) {
                    mAuthenticationListener.onSuccess(mToken.token());
                }
            }

        }
    }

    public static boolean isAuthenticated() {
        return sAuthenticated;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    private void checkDataIntegrity() {
        if (mConfig == null || mConfig.getAppId().isEmpty() || mConfig.getAppSecret().isEmpty()) {
            throw new MissingConfigException();
        }
    }


    // API

    public QProjectInfo getProjectInfo() {
        return mProjectInfo;
    }

    /**
     * Built on the first call and cached until init clears it; it reads the tenant ID from the
     * project info, so it needs a successful init first, and the context passed to later calls is
     * ignored while the cached manager exists.
     */
    public QDataManager obtainDataManager(Context context) {
        if (mDataManager == null) {
            QBasicDownloadManager downloadManager = new QBasicDownloadManager(mService, mToken);
            QBasicBitmapManager bitmapManager = new QBasicBitmapManager(context,
                    QConfig.CORE_SERVER,
                    mProjectInfo.getTenantId(),
                    mConfig.getIconSize(),
                    mConfig.getMapIconSize());

            mDataManager = new QBasicDataManager(downloadManager, bitmapManager);
        }
        return mDataManager;
    }

    public QService obtainService() {
        return mService;
    }

    public QToken obtainToken() {
        return mToken;
    }

    public QConfig obtainConfig() {
        return mConfig;
    }

    public static  String version() {
        return "1.2";
    }
}
