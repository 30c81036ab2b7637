package com.renridor;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.renridor.api.MallNavigationDataManager;
import com.renridor.data.FamilyGroupDetail;
import com.renridor.data.Member;
import com.renridor.data.MemberDetail;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.utils.Utility;

import java.util.HashMap;

/**
 * The application: sets up image loading, the device and screen configuration and the content
 * language, starts loading the way-finding data, and holds the state shared by all screens for
 * the life of the process.
 */
public class CEHLApplication extends Application {

    /**
     * The logged-in member's profile, replaced by each ConnectionManager.getMemberProfile fetch;
     * null until the first one and after logout.
     */
    public static Member memberProfile;

    /**
     * Custom setting id to image URL, filled by MainActivity from the custom settings request.
     */
    public static HashMap<String, String> mapCustomSettings;

    /**
     * Per instance and never saved, so every new process starts with it false.
     */
    private boolean getCustomSettingsAlready = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco must be ready before the first SimpleDraweeView is inflated.
        Fresco.initialize(this);
        // Fills Configure's screen and system values, which later code reads; until this runs they
        // are 0 or null.
        Utility.initialConfiguration(this);
        // Where the platform gives no device id, this makes and stores one, so requests built
        // from PreferenceUtils.getUDID and from DeviceUtils.getUUID carry the same id.
        DeviceUtils.getUUID(this);
        // Must be set before the first URL is built, because every API and page path in Configure
        // contains it.
        Constants.currentLanguage = PreferenceUtils.getCurrentLanguage(this);
        // Way-finding data loads in the background from the start; its screens wait for it.
        MallNavigationDataManager.getInstance().initQBSTracking(this);
    }

    public static MemberDetail getMemberDetail() {
        // Null when no member is logged in or the profile has not been fetched yet;
        // getFamilyGroupDetail behaves the same.
        return memberProfile != null ? memberProfile.getMemberDetail() : null;
    }

    public static FamilyGroupDetail getFamilyGroupDetail() {
        return memberProfile != null ? memberProfile.getFamilyGroupDetail() : null;
    }

    /**
     * True once the custom images have been applied in this process.
     */
    public boolean isGetCustomSettingsAlready() {
        return getCustomSettingsAlready;
    }

    /**
     * Called after the images were applied; before the settings have arrived there was nothing
     * to apply, so that call does not count.
     */
    public void gotCustomSettings() {
        getCustomSettingsAlready = mapCustomSettings != null;
    }
}
