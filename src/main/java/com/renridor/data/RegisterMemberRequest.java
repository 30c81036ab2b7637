/*
 * Collects a member's registration details and turns them into an encrypted request. encrypt
 * serializes the fields except profilePic to JSON with Gson, URL-encodes the result and encrypts
 * it with an RSA public key loaded from an app asset. It returns the cipher pieces together with
 * the picture, which is kept apart in plain form. Any failure along the way returns null instead
 * of throwing.
 */
package com.renridor.data;

import android.content.Context;

import com.renridor.encryption.RSA;
import com.renridor.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

public class RegisterMemberRequest {

    public String name;
    public String oldCardNo;
    public String gender;
    public String emailAddress;
    public String mobileNumber;
    public String profilePic;
    /**
     * Sent under the JSON key dob; every other field uses its own name as the key.
     */
    @SerializedName("dob")
    public String birthday;
    public String country;
    public String optIn1;
    public String optIn2;
    public String referralCode;
    public String createKid;
    public String uuid;

    public EncryptedRegisterMemberRequest encrypt(Context context) {
        String profilePic = this.profilePic;
        // The field is cleared for the JSON only and put back, so a second call sends the picture
        // too.
        this.profilePic = null;
        // Gson skips null fields by default, so the JSON has no profilePic key at all.
        String queryString = new Gson().toJson(this);
        this.profilePic = profilePic;
        try {
            queryString = URLEncoder.encode(queryString, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            return null;
        }
        RSAPublicKey key;
        try {
            // The asset is copied into a temporary file first because RSA.getPublicKey takes a
            // File.
            File file = FileUtils.generateTempFile(context, "temp_pem", "");
            FileUtils.writeAssetToFile(context, "rsa_public_key.pem", file);
            key = RSA.getPublicKey(file);
            FileUtils.tryToDeleteFile(file);
        } catch (IOException e) {
            return null;
        } catch (GeneralSecurityException e) {
            return null;
        }
        List<String> cipherData;
        try {
            // RSA.encrypt returns a list of strings, and the list is stored as is in cipherData.
            cipherData = RSA.encrypt(queryString, key);
        } catch (Exception e) {
            return null;
        }
        EncryptedRegisterMemberRequest encryptedRegisterMemberRequest = new EncryptedRegisterMemberRequest();
        encryptedRegisterMemberRequest.profilePic = profilePic;
        encryptedRegisterMemberRequest.cipherData = cipherData;
        return encryptedRegisterMemberRequest;
    }
}
