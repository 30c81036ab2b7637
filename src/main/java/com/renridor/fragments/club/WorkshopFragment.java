/*
 * Loads the workshop list for the current language and device, and tags every parsed entry as a
 * workshop for the inherited list fragment.
 */
package com.renridor.fragments.club;

import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.data.Reservation;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;

import io.reactivex.Observable;

import java.util.ArrayList;

public class WorkshopFragment extends GeneralReservationListFragment {
    @Override
    protected Observable<String> getAPIRequest() {
        return ConnectionManager.getWorkshopList(PreferenceUtils.getCurrentLanguage(getActivity()), DeviceUtils.getUUID(getActivity()));
    }

    @Override
    protected ArrayList<Reservation> parseResponse(String data) {
        ArrayList<Reservation> reservationList = ResponseParser.parseArrayInDataObject(data, Reservation[].class, "workshopList");
        // No header entry is inserted here, so every item is a parsed workshop.
        for (Reservation reservation : reservationList) {
            reservation.setAdapterType("workshop");
        }
        return reservationList;
    }
}
