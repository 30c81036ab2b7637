package com.renridor.fragments.mallnavigation;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * Sorts by facilityOrder parsed as an integer (missing ones last), then by order; both keys
 * ascending.
 */
public class MallFacilityData implements Serializable, Comparable<MallFacilityData> {
    public String facilityid;
    public String faciNameEn;
    public String faciNameSc;
    public String faciNameTc;
    public String icon;
    public String faciNameEnMap;
    public String faciNameScMap;
    public String faciNameTcMap;
    public String faciNameEn1;
    public String faciNameSc1;
    public String faciNameTc1;
    public String category;
    public String facility_uuid;
    public String facilityOrder;
    public int order;

    /**
     * Any language other than "en" or "tc", matched ignoring case, falls back to the Sc field; a
     * null Language throws.
     */
    public String getFacilityCatName(String Language) {
        String CatName = "";
        if(Language.equalsIgnoreCase("en")) {
            CatName = faciNameEn1;
        } else if(Language.equalsIgnoreCase("tc")) {
            CatName = faciNameTc1;
        } else {
            CatName = faciNameSc1;
        }
        return CatName;
    }

    public String getFacilityName(String Language) {
        String facilityname = "";
        if(Language.equalsIgnoreCase("en")) {
            facilityname = faciNameEn;
        } else if(Language.equalsIgnoreCase("tc")) {
            facilityname = faciNameTc;
        } else {
            facilityname = faciNameSc;
        }
        return facilityname;
    }

    public String getFacilityFloorOnMap(String Language) {
        String name = "";
        if(Language.equalsIgnoreCase("en")) {
            name = faciNameEnMap;
        } else if(Language.equalsIgnoreCase("tc")) {
            name = faciNameTcMap;
        } else {
            name = faciNameScMap;
        }
        return name;
    }

    @Override
    public int compareTo(@NonNull MallFacilityData mallFacilityData) {
        // A missing or unparsable facilityOrder sorts after every number, so a list that mixes
        // both still has one consistent order.
        int thisFacilityOrder = Integer.MAX_VALUE, otherFacilityOrder = Integer.MAX_VALUE;
        try {
            thisFacilityOrder = Integer.parseInt(this.facilityOrder);
        } catch (Exception e1) {
            // ignore
        }
        try {
            otherFacilityOrder = Integer.parseInt(mallFacilityData.facilityOrder);
        } catch (Exception e1) {
            // ignore
        }
        int result = Integer.compare(thisFacilityOrder, otherFacilityOrder);

        //if both facilityOrders are missing or equal, fall back to the order field
        if(result == 0) {
            // Subtraction can overflow for order values far apart in sign, e.g. Integer.MIN_VALUE
            // minus 1 turns positive.
            return (this.order - mallFacilityData.order);
        } else {
            return result;
        }

    }
}
