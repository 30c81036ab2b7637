/*
 * Fetches the device's reservations and flattens them into one list: upcoming reservations first,
 * then a header entry if there is any history, then the past ones. It also stores the latest QR
 * code URI from the reply in preferences.
 */
package com.renridor.fragments.club;

import com.renridor.R;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.data.Reservation;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;

import io.reactivex.Observable;

import java.util.ArrayList;

public class MyReservationFragment extends GeneralReservationListFragment {
    @Override
    protected Observable<String> getAPIRequest() {
        return ConnectionManager.getReservationList(PreferenceUtils.getCurrentLanguage(getActivity()), DeviceUtils.getUUID(getActivity()));
    }

    @Override
    protected ArrayList<Reservation> parseResponse(String data) {
        String qrCodeURI = ResponseParser.parseSingleStringInDataObject(data, "qrcodeURI");
        // This is saved on every parse, before either list is read.
        PreferenceUtils.saveLatestQRCode(getActivity(), qrCodeURI);
        ArrayList<Reservation> historyList = ResponseParser.parseArrayInDataObject(data, Reservation[].class, "historyList");
        ArrayList<Reservation> followingReservationList = ResponseParser.parseArrayInDataObject(data, Reservation[].class, "reservationList");
        ArrayList<Reservation> mergeReservationList = new ArrayList<>();
        mergeReservationList.addAll(followingReservationList);
        // Example: 2 upcoming and 3 past reservations give 6 entries, with the header at index 2.
        // With no history, no header is added.
        if (historyList.size() > 0) {
            Reservation historyHeader = new Reservation();
            historyHeader.setHeader(true);
            historyHeader.setEventName(getString(R.string.reservation_header_history));
            mergeReservationList.add(historyHeader);
        }
        mergeReservationList.addAll(historyList);
        // The header entry is tagged as well, since it sits in the same list.
        for (Reservation reservation : mergeReservationList) {
            reservation.setAdapterType("reservation");
        }
        return mergeReservationList;
    }
}
