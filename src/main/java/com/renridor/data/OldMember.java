/*
 * Holds six text fields of a member, filled from JSON through the @SerializedName keys. It can be
 * packed into an Android Parcel. writeToParcel and the Parcel constructor move the fields in one
 * fixed order, and CREATOR is the entry point Android uses to rebuild an instance or an array from
 * a Parcel.
 */
package com.renridor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OldMember implements Parcelable {

    @SerializedName("emailAddress")
    private String emailAddress;

    @SerializedName("oldCardNo")
    private String oldCardNo;

    @SerializedName("gender")
    private String gender;

    @SerializedName("dob")
    private String dob;

    @SerializedName("mobileNumber")
    private String mobileNumber;

    @SerializedName("name")
    private String name;

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setOldCardNo(String oldCardNo) {
        this.oldCardNo = oldCardNo;
    }

    public String getOldCardNo() {
        return oldCardNo;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getDob() {
        return dob;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return
                "{" +
                        "emailAddress = '" + emailAddress + '\'' +
                        ",oldCardNo = '" + oldCardNo + '\'' +
                        ",gender = '" + gender + '\'' +
                        ",dob = '" + dob + '\'' +
                        ",mobileNumber = '" + mobileNumber + '\'' +
                        ",name = '" + name + '\'' +
                        "}";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.emailAddress);
        dest.writeString(this.oldCardNo);
        dest.writeString(this.gender);
        dest.writeString(this.dob);
        dest.writeString(this.mobileNumber);
        dest.writeString(this.name);
    }

    /**
     * Gson can build instances through this no-argument constructor, and every field then starts
     * as null.
     */
    public OldMember() {
    }

    /**
     * Reads the strings back in the order they were written: emailAddress, oldCardNo, gender, dob,
     * mobileNumber, name.
     */
    protected OldMember(Parcel in) {
        this.emailAddress = in.readString();
        this.oldCardNo = in.readString();
        this.gender = in.readString();
        this.dob = in.readString();
        this.mobileNumber = in.readString();
        this.name = in.readString();
    }

    public static final Creator<OldMember> CREATOR = new Creator<OldMember>() {
        @Override
        public OldMember createFromParcel(Parcel source) {
            return new OldMember(source);
        }

        @Override
        public OldMember[] newArray(int size) {
            return new OldMember[size];
        }
    };
}
