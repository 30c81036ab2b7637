/*
 * Gson-mapped request body: a list of cipher strings plus a profile picture string.
 */
package com.renridor.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EncryptedRegisterMemberRequest {
    @SerializedName("ciperData")
    public List<String> cipherData;
    public String profilePic;
}
