package com.renridor.data;

/**
 * One scanned iBeacon, sent to the server as {"uuid", "major", "minor"}.
 */
public class Beacon {

    /**
     * Gson writes the field names as the JSON keys, so renaming a field changes the request.
     */
    private String uuid;
    private int major;
    private int minor;

    public Beacon(String uuid, int major, int minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }
}
