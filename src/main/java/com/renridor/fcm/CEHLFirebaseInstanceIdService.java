/*
 * Sends each new Firebase registration token to the server, along with the device language, UUID,
 * a version string, the model, the platform and the OS release. Firebase calls onTokenRefresh, and
 * a null token is skipped. A reply whose status is not "ok" is turned into an error so that it is
 * retried like a network failure, and the final outcome is not acted on.
 */
package com.renridor.fcm;

import android.os.Build;
import android.util.Log;

import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.api.RetryWithDelayOperator;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class CEHLFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // getToken can return null when no token has been issued yet, in which case nothing is
        // sent.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken != null) {
            sendRefreshedTokenToServer(refreshedToken);
        }

    }

    private void sendRefreshedTokenToServer(String token) {
        ConnectionManager.registerDevice(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this), "1.0.8", Build.MODEL, "Android", Build.VERSION.RELEASE, token)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        String status = ResponseParser.parseSingleString(s, "status");
                        // Throwing here converts a server-side refusal into an error signal, which
                        // is the only thing retryWhen reacts to.
                        if (status.equals("ok")) {
                            Log.d("API", "Device Registered");
                            return s;
                        } else {
                            throw new Exception("Fail to register device.");
                        }
                    }
                })
                .retryWhen(new RetryWithDelayOperator(100, 2000))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
