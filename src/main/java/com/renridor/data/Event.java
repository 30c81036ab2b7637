package com.renridor.data;

import java.util.List;

/**
 * Gson model of a gift event and the member's reservations in it.
 */
public class Event {

    /**
     * Filled by Gson; a key missing from the reply leaves its field null.
     */
    private String name;
    private List<Reservation> reservationList;

    public String getName() {
        return name;
    }

    public List<Reservation> getReservationList() {
        return reservationList;
    }
}
