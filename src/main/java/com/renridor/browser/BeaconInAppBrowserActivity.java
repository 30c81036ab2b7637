/*
 * When started with the "scan_beacons" extra, this browser screen scans for Bluetooth LE
 * advertisements while it is in the foreground, reads iBeacon UUID, major and minor values from
 * the raw scan record, and reports matching beacons to the server. onCreate builds the scan
 * callbacks, onResume checks the coarse location permission, starts scanning and asks for location
 * services, and onPause stops scanning. Every advertisement goes from a callback through the byte
 * parser to the submit method. The server's reply can switch scanning off and show a popup whose
 * positive button reloads the page. The list of shown minors is shared between the submit filter
 * and the reply handler, so each minor's popup appears only once.
 */
package com.renridor.browser;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.data.Beacon;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.minigame.BLEManager;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.OtherUtils;
import com.renridor.utils.PermissionUtils;
import com.renridor.utils.PreferenceUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that also scans for beacon
 */
@SuppressWarnings("deprecation")
public class BeaconInAppBrowserActivity extends InAppBrowserActivity {
    /**
     * Request code matched in onRequestPermissionsResult to recognise the coarse location
     * permission answer.
     */
    public static final int PERMISSION_CODE_LOCATION = 3000;
    /**
     * Request code matched in onActivityResult to recognise the answer from the location settings
     * resolution dialog.
     */
    public static final int REQUEST_CHECK_SETTINGS = 4001;

    /**
     * Set from the intent in onCreate, and overwritten by the server's "iBeaconScan" flag;
     * onResume and onPause only scan while it is true.
     */
    private boolean needsToScanBeacons = false;
    /**
     * Minors whose popup has already been shown; a minor is added only when the server returned a
     * non-empty message for it.
     */
    private List<Integer> scannedMinors = new ArrayList<>();
    /**
     * Neither callback is created below API 18, and only the pre-Lollipop one exists on API 18 to
     * 20.
     */
    private ScanCallback scanCallback; // Used from Lollipop onwards
    private BluetoothAdapter.LeScanCallback scanCallbackPreLollipop; // Used before Lollipop

    /**
     * Finds the iBeacon marker pair 0x02 0x15 at offsets startIndex+2 and startIndex+3, trying
     * startIndex from 2 to 5. If, for example, bytes 7 and 8 hold 0x02 and 0x15, startIndex stays
     * 5, the UUID is read from bytes 9 to 24, the major from 25 and 26, and the minor from 27 and
     * 28.
     */
    private void parseScannedBytesAndSubmitToAPI(byte[] bytes) {
        if (bytes == null) return;

        boolean hasIBeaconData = false;
        int startIndex;
        for (startIndex = 2; startIndex <= 5; startIndex++) {
            // Stops before reading past the end, so a short record leaves hasIBeaconData false. If
            // no offset matches, the loop ends with startIndex at 6 and the flag still false.
            if (startIndex + 3 >= bytes.length) break;
            if ((bytes[startIndex + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                    (bytes[startIndex + 3] & 0xff) == 0x15) { //Identifies correct data length
                hasIBeaconData = true;
                break;
            }
        }

        // startIndex+23 is the last minor byte, so with startIndex 5 the record must be at least
        // 29 bytes long.
        if (hasIBeaconData && startIndex + 23 < bytes.length) {
            //Convert to hex String
            byte[] uuidBytes = new byte[16];
            // The 16 UUID bytes start right after the 0x02 0x15 marker.
            System.arraycopy(bytes, startIndex + 4, uuidBytes, 0, 16);
            String hexString = OtherUtils.bytesToHex(uuidBytes);

            //Here is your UUID
            String uuid = hexString.substring(0, 8) + "-" +
                    hexString.substring(8, 12) + "-" +
                    hexString.substring(12, 16) + "-" +
                    hexString.substring(16, 20) + "-" +
                    hexString.substring(20, 32);

            //Here is your Major value
            int major = (bytes[startIndex + 20] & 0xff) * 0x100 + (bytes[startIndex + 21] & 0xff);

            //Here is your Minor value
            int minor = (bytes[startIndex + 22] & 0xff) * 0x100 + (bytes[startIndex + 23] & 0xff);

            submitScanResultToServer(uuid, major, minor);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needsToScanBeacons = getIntent().getBooleanExtra("scan_beacons", false);
        // Callbacks exist only when scanning is requested; startScanning and stopScanning are also
        // only reached under this same flag.
        if (needsToScanBeacons) {
            createScanCallbacks();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (needsToScanBeacons) {
            // A grant in onRequestPermissionsResult does nothing itself; scanning starts only when
            // onResume next runs with the permission present.
            if (PermissionUtils.isCoarseLocationGranted(this)) {
                startScanning();
                // Scanning is started even when location services are off; the settings prompt is
                // shown alongside it.
                if (!DeviceUtils.isLocationEnabled(this))
                    displayLocationRequest();
            } else {
                PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, PERMISSION_CODE_LOCATION);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (needsToScanBeacons) {
            // Stopping here limits scanning to the time the activity is in the foreground.
            stopScanning();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_CODE_LOCATION) {
            // If user declined the coarse location permission, we close the activity
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.minigame_location_permission_declined), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // Any result other than RESULT_OK from the settings dialog closes the screen,
            // including the user dismissing it.
            if (resultCode != RESULT_OK) { //Failed to operate the location service
                finish();
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Display Request pop-up if location service is not open
     */
    private void displayLocationRequest() {
        // A new client is built on every call, and the settings check is queued right after
        // connect() without waiting for the connection; the answer disconnects it.
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
        googleApiClient.connect();

        // The low-power request with 10 s and 5 s intervals is only used to describe the needed
        // settings for the check; no location updates are requested.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                // Status codes other than the three handled here are ignored.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, PopUp Request
                        try {
                            // Try to pop up a dialog
                            status.startResolutionForResult(BeaconInAppBrowserActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Failed popping up dialog
                            showLocationServiceDialog(); // Ask user to go to Setting to turn on location service
                        }
                        break;
                    // This status cannot be fixed with the system dialog, so the user is sent to
                    // the settings screen manually.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        showLocationServiceDialog(); // Ask user to go to Setting to turn on location service
                        break;
                }
            }
        });
    }

    // Ask user to open Location Service
    private void showLocationServiceDialog() {
        // The dialog cannot be dismissed without a button. The positive button opens the system
        // location settings without finishing, so coming back runs onResume, which checks location
        // again. The negative button closes the screen.
        new SimpleDialogFragment.Builder()
                .setNormalText(getString(R.string.minigame_location_service_dialog))
                .hasNegativeButton()
                .setPositiveButtonText(getString(R.string.ok))
                .setNegativeButtonText(getString(R.string.cancel))
                .isNotCancellable()
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        finish();
                    }
                }).build().show(getSupportFragmentManager(), "Please turn on location");
    }

    /**
     * Create the scan callbacks needed, 2 callbacks for pre-Lollipop and Lollipop and onwards.
     * Exits immediately if user has phone OS lower than Jelly Bean MR2 (18).
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void createScanCallbacks() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;

        // Pre-Lollipop
        scanCallbackPreLollipop = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                parseScannedBytesAndSubmitToAPI(scanRecord);
            }
        };

        // On API 18 to 20 the method stops here, leaving scanCallback null, which startScanning
        // and stopScanning never use on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;

        // Lollipop and above
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    return;

                ScanRecord scanRecord = result.getScanRecord();
                // A result without a scan record is ignored.
                if (scanRecord == null) return;

                parseScannedBytesAndSubmitToAPI(scanRecord.getBytes());
            }
        };
    }

    /**
     * Called for every parsed iBeacon, so a matching beacon is submitted again on each
     * advertisement until its minor is recorded in scannedMinors.
     */
    private void submitScanResultToServer(String uuid, int major, int minor) {
        Log.d("beacon", "Beacon detected, UUID: " + uuid + "; major: " + major + ", minor: " + minor);

        // Duplicates are keyed on the minor alone, so any beacon with the configured UUID and an
        // already shown minor is skipped, whatever its major is.
        if (!uuid.equals(Configure.beaconUUID) || scannedMinors.contains(minor)) {
            return; // Skip if this is not the beacon we need, or we scanned this beacon before
        }

        Beacon beacon = new Beacon(uuid, major, minor);

        ConnectionManager
                .submitBeacon(PreferenceUtils.getCurrentLanguage(BeaconInAppBrowserActivity.this), DeviceUtils
                        .getUUID(BeaconInAppBrowserActivity.this), beacon).subscribe(new CEHLObserver(BeaconInAppBrowserActivity.this) {
            @Override
            public void onNext(String s) {
                // Several requests for the same minor can be in flight at once; this check makes
                // only the first reply with a message show a popup.
                if (scannedMinors.contains(minor)) {
                    return; // Skip if we scanned and submitted

                }
                try {
                    super.onNext(s);

                    String popupMsg = ResponseParser.parseSingleStringInDataObject(s, "popupMsg");
                    // A false flag here stops scanning now, and also keeps later onResume and
                    // onPause calls from restarting it.
                    needsToScanBeacons = ResponseParser.parseSingleBooleanInDataObject(s, "iBeaconScan");

                    if (!needsToScanBeacons) {
                        stopScanning();
                    }

                    // With an empty message the minor is not recorded, so later advertisements
                    // from that beacon are submitted again.
                    if (popupMsg.isEmpty()) {
                        return;// Skip if there is no message to show
                    }

                    scannedMinors.add(minor);

                    showPhotoFrameGetDialog(popupMsg);
                } catch (Exception e) {
                    // Parsing failures go through onError, which suppresses the error dialog.
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                dontShowErrorDialog(); // Don't need to bother the user about beacon scanning errors
                super.onError(e);
            }
        });
    }

    /**
     * The positive button reloads the page through refreshWebPage; the negative button only closes
     * the dialog.
     */
    private void showPhotoFrameGetDialog(String msg) {
        new SimpleDialogFragment.Builder().setNormalText(msg).setButtonListeners(new DialogOnClickListener() {
            @Override
            public void onPositiveButtonClick() {
                refreshWebPage();
            }

            @Override
            public void onNegativeButtonClick() {
            }
        }).build().show(getSupportFragmentManager(), "New photo frame get");
    }

    /**
     * Uses the same SDK split as createScanCallbacks, so the callback passed matches the one that
     * was built. A NullPointerException from the scan start stops scanning and shows a dialog that
     * cannot be dismissed, and either button closes the screen.
     */
    private void startScanning() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BLEManager.instance().startScanningPreLollipop(scanCallbackPreLollipop);
        } else {
            try {
                BLEManager.instance().startScanning(scanCallback);
            } catch (NullPointerException e) {
                stopScanning();
                new SimpleDialogFragment.Builder()
                        .setNormalText(getString(R.string.minigame_bluetooth_unexpected_error))
                        .isNotCancellable()
                        .setButtonListeners(new DialogOnClickListener() {
                            @Override
                            public void onPositiveButtonClick() {
                                finish();
                            }

                            @Override
                            public void onNegativeButtonClick() {
                                finish();
                            }
                        }).build().show(getSupportFragmentManager(), "Scan beacon failed");
            }
        }
    }

    /**
     * Passes the same callback object that startScanning used for this SDK level, so the matching
     * scan is the one stopped.
     */
    private void stopScanning() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BLEManager.instance().stopScanningPreLollipop(scanCallbackPreLollipop);
        } else {
            BLEManager.instance().stopScanning(scanCallback);
        }
    }
}
