package com.renridor.data;

/**
 * A JSON request body: the device id and, for ibeaconSubmit, the scanned beacons.
 */
public class GeneralRequest {

    /**
     * Field names are the JSON keys; beacon stays null unless setBeacon is called.
     */
    private String uuid;
    private Beacon[] beacon;

    public GeneralRequest(String uuid) {
        this.uuid = uuid;
    }

    public void setBeacon(Beacon[] beacon) {
        this.beacon = beacon;
    }
}
