/*
 * Gift tab of the reservation list. It fetches the gift list for the current language and device
 * UUID, then flattens the events in the response into one list of reservations. A header row is
 * placed before each run of a single event name. Every row, headers included, is tagged with
 * adapter type "gift".
 */
package com.renridor.fragments.club;

import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.data.Event;
import com.renridor.data.Reservation;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;

import io.reactivex.Observable;

import java.util.ArrayList;

public class GiftListFragment extends GeneralReservationListFragment {
    @Override
    protected Observable<String> getAPIRequest() {
        return ConnectionManager.getGiftList(PreferenceUtils.getCurrentLanguage(getActivity()), DeviceUtils.getUUID(getActivity()));
    }

    @Override
    protected ArrayList<Reservation> parseResponse(String response) {
        ArrayList<Reservation> reservations = new ArrayList<>();
        ArrayList<Event> events = ResponseParser.parseArrayInDataObject(response, Event[].class, "eventList");
        // Each reservation is tagged with its event's name, which the header pass compares; names
        // must be non-null, because equals is called on them.
        for (Event event : events) {
            String name = event.getName();
            for (Reservation reservation : event.getReservationList()) {
                reservation.setEventName(name);
                reservations.add(reservation);
            }
        }
        // Skipped for an empty list, where reading element 0 would fail; the list is changed in
        // place, so the return value is not needed.
        if (reservations.size() > 0) addFakeHeaderItems(reservations);
        for (Reservation reservation : reservations) {
            reservation.setAdapterType("gift");
        }
        return reservations;
    }
    private ArrayList<Reservation> addFakeHeaderItems(ArrayList<Reservation> reservations) {
        // Walks from the end so that a header inserted at i + 1 does not shift items still to be
        // visited. Names [A, A, B] become [A, A, hB, B] at i = 1, then [hA, A, A, hB, B] once the
        // header for the first run is added.
        for (int i = reservations.size() - 1; i >= 0; i--) {
            if (i != reservations.size() - 1) {
                Reservation reservation = reservations.get(i);
                Reservation nextReservation = reservations.get(i + 1);
                String eventName = reservation.getEventName();
                String nextEventName = nextReservation.getEventName();
                if (!eventName.equals(nextEventName)) {
                    Reservation header = new Reservation();
                    header.setHeader(true);
                    header.setEventName(nextEventName);
                    reservations.add(i + 1, header);
                }
            }
        }
        Reservation reservation = new Reservation();
        reservation.setHeader(true);
        reservation.setEventName(reservations.get(0).getEventName());
        reservations.add(0,reservation);

        return reservations;
    }
}
