/*
 * Holds the calendar's value types: DayObj, a plain day/month/year date used for the booking
 * bounds and today; CalendarDay, one grid cell that can also carry events, a start time and a
 * booking flag; and CalendarEvent, an event with a color id. Dates are compared field by field
 * rather than through Calendar, and CalendarAdapter fills the month fields with Calendar's 0-based
 * values.
 */
package com.renridor.calendar;

import android.text.format.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalendarObject {

    public static class DayObj implements Serializable {
        public int day;
        public int month, year;

        /**
         * Argument order is day, month, year, unlike CalendarDay and CalendarEvent.setDay, which
         * take the year first.
         */
        public DayObj (int day, int month, int year) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public boolean isSameDay(DayObj day) {
            return this.year == day.year && this.month == day.month && this.day == day.day;
        }

        /**
         * True only when this date is strictly earlier than the argument: the years decide first,
         * then the months, then the days. E.g. this (5, 3, y) against (2, 4, y): same year and 4 >
         * 3, so true even though 5 > 2.
         */
        public boolean isSmallerThan (DayObj day) {
            boolean isSmallerThanYear = day.year > this.year;
            boolean isSmallerThanMonth;
            if (day.year == this.year) {
                isSmallerThanMonth = day.month > this.month ? true : false;
            } else {
                isSmallerThanMonth = isSmallerThanYear;
            }
            if (day.year == this.year && day.month == this.month) {
                return day.day > this.day ? true : false;
            } else {
                return isSmallerThanMonth;
            }
        }
    }

    public static class CalendarDay {
        private int month;
        private int year;
        private int day;
        Calendar cal;
        private int monthEndDay;
        ArrayList<CalendarEvent> events = new ArrayList<>();
        private int startDay;
        private String event_start_time;
        /**
         * True for a start hour before 12, false from 12 on.
         */
        public boolean is_upper_half_date;
        public void setEventStartTime (String hour, String minute) {
            event_start_time = hour + ":" + minute;
            // Integer.parseInt throws NumberFormatException when hour is not a plain integer. E.g.
            // ("09", "30") stores "09:30" and sets the flag to true.
            if (Integer.parseInt(hour) >= 12) {
                is_upper_half_date = false;
            } else {
                is_upper_half_date = true;
            }
        }
        /**
         * Written by CalendarAdapter.getView when the cell is drawn; false until then.
         */
        public boolean allowBooking;

        public String getEventStartTime() {
            return event_start_time;
        }

        public DayObj event_end_date;
        /**
         * Takes year, month, day in that order; placeholder cells use (0, 0, 0).
         */
        public CalendarDay(int year, int month, int day) {
            this.day = day;
            this.year = year;
            this.month = month;
            cal = Calendar.getInstance();
            // cal is first set in the month before month so getActualMaximum reads that month's
            // length, then moved to that day number in month itself; a lenient Calendar rolls the
            // date forward when month is shorter.
            cal.set(year, month - 1, day);

            int actualLastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            cal.set(year, month, actualLastDay);
            TimeZone tz = TimeZone.getDefault();
            // monthEndDay is the Julian day of that date in the default time zone, with the
            // current time of day kept.
            this.monthEndDay = Time.getJulianDay(cal.getTimeInMillis(),TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(cal.getTimeInMillis())));
        }
        public int getMonth() {
            return month;
        }
        public int getYear() {
            return year;
        }
        public void setDay(int day) {
            this.day = day;
        }

        public int getDay() {
            return day;
        }

        public boolean isSameDay(CalendarDay day) {
            return day.getDay() == this.day && day.getMonth() == this.month && day.getYear() == this.year;
        }

        public boolean isSameDay(DayObj day) {
            return day.day == this.day && day.month == this.month && day.year == this.year;
        }

        /**
         * Same comparison as DayObj.isSmallerThan, here against this cell's fields.
         */
        public boolean isSmallerThan (DayObj day) {
            boolean isSmallerThanYear = day.year > this.year;
            boolean isSmallerThanMonth;
            if (day.year == this.year) {
                isSmallerThanMonth = day.month > this.month ? true : false;
            } else {
                isSmallerThanMonth = isSmallerThanYear;
            }
            if (day.year == this.year && day.month == this.month) {
                return day.day > this.day ? true : false;
            } else {
                return isSmallerThanMonth;
            }
        }

        /**
         * Like isSmallerThan but inclusive of the same day: against (20, m, y), day 20 of month m
         * gives true and day 21 gives false; a different month or year decides as before.
         */
        public boolean isSmallerThanOrEqualTo (DayObj day) {
            boolean isSmallerThanYear = day.year > this.year;
            boolean isSmallerThanMonth;
            if (day.year == this.year) {
                isSmallerThanMonth = day.month > this.month ? true : false;
            } else {
                isSmallerThanMonth = isSmallerThanYear;
            }
            if (day.year == this.year && day.month == this.month) {
                return day.day >= this.day ? true : false;
            } else {
                return isSmallerThanMonth;
            }
        }

        public void addEvent(CalendarEvent event) {
            events.add(event);
        }


        public void setStartDay(int startDay) {
            this.startDay = startDay;
        }
        public int getStartDay() {
            return startDay;
        }

        public int getNumOfEvents() {
            return events.size();
        }
        /**
         * Distinct color ids of the events, in no set order; an empty set when there are no
         * events.
         */
        public Set<Integer> getColors() {
            Set<Integer> colors = new HashSet<>();
            for (CalendarEvent event : events) {
                colors.add(event.getColorID());
            }
            return colors;
        }

        /**
         * Returns the list itself, so changes made by the caller change this day's events.
         */
        public ArrayList<CalendarEvent> getEvents() {
            return events;
        }
    }

    public static class CalendarEvent {
        private String name;
        private String description;
        private int participants;
        private int color_id;
        int day;
        int month;
        int year;

        /**
         * Arguments are year, month, day, the reverse of the DayObj constructor.
         */
        public void setDay (int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public void setEvent_color(int color_id) {
            this.color_id = color_id;
        }
        public int getColorID() {
            return color_id;
        }
        /**
         * Argument order is name, description, participants, color id; the day fields stay 0 until
         * setDay is called.
         */
        public CalendarEvent (String name, String description, int participants, int color_id) {
            this.name = name;
            this.description = description;
            this.color_id = color_id;
            this.participants = participants;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getName(){
            return name;
        }

        public void setDescription (String description) {
            this.description = description;
        }
        public String getDescription () {
            return description;
        }

        public int getParticipants() {
            return participants;
        }
        public void setParticipants(int participants) {
            this.participants = participants;
        }
    }
}
