package com.renridor.minigame;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Process-wide access to the device's Bluetooth adapter for the beacon mini-game: the readiness
 * check, the request to turn Bluetooth on, and starting and stopping BLE scans.
 */
@SuppressWarnings("deprecation")
public class BLEManager {

    /**
     * Created on the first instance() call and kept for the life of the process.
     */
    private static BLEManager instance;

    /**
     * Application context kept from the readiness check, used to ask the user to turn Bluetooth
     * on.
     */
    private Context appContext;

    private BLEManager() {
    }

    public static synchronized BLEManager instance() {
        if (instance == null) {
            instance = new BLEManager();
        }
        return instance;
    }

    /**
     * -1 when the device has no Bluetooth LE, 0 when Bluetooth is on, 1 when it is off.
     */
    public int isBlueToothOnAndSupportBLE(Context context) {
        // Kept before the checks, so turnOn has a context even after a -1 result; the application
        // context does not tie the singleton to a screen.
        appContext = context.getApplicationContext();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return -1;
        }
        return adapter.isEnabled() ? 0 : 1;
    }

    /**
     * Asks the user to turn Bluetooth on; returns at once without waiting for the answer.
     */
    public void turnOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Does nothing before the first readiness check, while no context is kept yet.
        if (adapter == null || adapter.isEnabled() || appContext == null) {
            return;
        }
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Needed because the activity is started from the application context, not from an
        // activity.
        enableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(enableIntent);
    }

    /**
     * Throws NullPointerException when there is no adapter or Bluetooth is off (no LE scanner);
     * the caller treats that as Bluetooth being unavailable.
     */
    public void startScanning(ScanCallback callback) {
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(callback);
    }

    public void stopScanning(ScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Also called after a failed start, so a missing adapter or scanner is not an error here.
        if (adapter == null || callback == null) {
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            // Needs the same callback object that started the scan.
            scanner.stopScan(callback);
        }
    }

    public void startScanningPreLollipop(BluetoothAdapter.LeScanCallback callback) {
        // A missing adapter throws NullPointerException here; the boolean result of startLeScan is
        // not checked.
        BluetoothAdapter.getDefaultAdapter().startLeScan(callback);
    }

    public void stopScanningPreLollipop(BluetoothAdapter.LeScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && callback != null) {
            // Needs the same callback object that started the scan.
            adapter.stopLeScan(callback);
        }
    }
}
