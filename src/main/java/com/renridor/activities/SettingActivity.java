/*
 * Handles the settings taps. Each language button stores a locale code and restarts the app from
 * MainActivity. Log-out calls the logout API and, on an accepted reply, runs the base activity's
 * logout() and hides the button. The log-out button is shown only if the stored login flag is set
 * when the screen is created.
 */
package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.renridor.R;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;

/**
 * Settings: the app's language (stored codes "en", "zh" and "cn", as PreferenceUtils maps them)
 * and, for a logged-in member, logging out.
 */
public class SettingActivity extends BaseToolbarDrawerActivity {
    @BindView(R.id.setting_logout)
    View logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_setting, getString(R.string.toolbar_setting), true, true);
        iAmDrawerActivity(DrawerActivityNames.SETTING);
        // Read only at creation. A logout on this screen hides the button itself in clickedLogout.
        logoutButton.setVisibility(PreferenceUtils.getLoggedIn(this) ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.setting_language_en)
    void clickedEnglish() {
        changeLanguage("en");
    }

    @OnClick(R.id.setting_language_tc)
    void clickedTraditionalChinese() {
        changeLanguage("zh");
    }

    @OnClick(R.id.setting_language_sc)
    void clickedSimplifiedChinese() {
        changeLanguage("cn");
    }

    /**
     * The app restarts at MainActivity in the new locale; the flag makes it reopen this screen
     * without the pop-up ad.
     */
    private void changeLanguage(String locale) {
        PreferenceUtils.changeLocale(this, locale);
        // Set before the restart so the next launch can tell that it follows a language change.
        PreferenceUtils.setJustChangedLanguage(this, true);
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so no screen built
        // in the old language stays on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.setting_logout)
    void clickedLogout() {
        ProgressDialogSingleton.instance().show(getString(R.string.logging_out));
        ConnectionManager.logout(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this))
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String responseJSON) {
                        try {
                            super.onNext(responseJSON);
                            // Runs only if super.onNext did not throw. Otherwise the catch hands
                            // the error to onError and the button stays visible.
                            logout();
                            logoutButton.setVisibility(View.GONE);
                        } catch (Exception e) {
                            onError(e);
                        }
                    }
                });
    }
}
