package com.calvetra.sdk.qtracker.utils;

public class Secret {

    // Used to load the 'aes_lib' native library on class initialization.
    static {
        // Loaded once on first use of the class; if the library is missing, that first use fails.
        System.loadLibrary("aes_lib");
    }

    /**
     * Decrypts the given string in native code.
     *
     * @param inputJsonString encrypted input string
     * @return the decrypted string
     */
    public static native String decrypt(String inputJsonString);

    /**
     * Encrypts the given string in native code.
     *
     * @param inputJsonString plain input string
     * @return the encrypted string
     */
    public static native String encrypt(String inputJsonString);

}
