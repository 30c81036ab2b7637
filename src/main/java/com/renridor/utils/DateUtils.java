package com.renridor.utils;

import android.content.Context;

import com.renridor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates come from the server as yyyy-MM-dd ("hiven", hyphens) and are shown as dd/MM/yyyy
 * (slashes); times come as HH:mm.
 */
public class DateUtils {

    /**
     * month is 1 to 12, e.g. (2024, 3, 5) gives "05/03/2024".
     */
    public static String getSlashedDate(int year, int month, int day) {
        // Locale.ENGLISH keeps ASCII digits whatever the device language is.
        return String.format(Locale.ENGLISH, "%02d/%02d/%04d", day, month, year);
    }

    /**
     * month is 1 to 12, e.g. (3, 2024) gives "03/2024".
     */
    public static String getSlashedMMYYYY(int month, int year) {
        return String.format(Locale.ENGLISH, "%02d/%04d", month, year);
    }

    /**
     * "2024-03-05" gives "05/03/2024"; anything after the date, such as a time, is kept. Text
     * that does not start with a date is returned unchanged.
     */
    public static String hivenToSlash(String date) {
        // Only the leading date is reordered, and its values are not checked, e.g. "2024-13-40
        // 10:00" gives "40/13/2024 10:00".
        return date.replaceFirst("^(\\d{4})-(\\d{2})-(\\d{2})", "$3/$2/$1");
    }

    /**
     * "05/03/2024" gives "2024-03-05".
     */
    public static String slashToHiven(String date) throws ParseException {
        // Throws ParseException when the text does not start with dd/MM/yyyy. The parser is
        // lenient by default, so "32/01/2024" rolls over to "2024-02-01".
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(date));
    }

    /**
     * "18:30" gives "06:30 PM"; text that is not HH:mm is returned unchanged.
     */
    public static String timeFrom24HoursToAmPm(String time) {
        try {
            return new SimpleDateFormat("hh:mm a", Locale.ENGLISH)
                    .format(new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * "18:30" gives "6:30 Night" in English and "Night 6:30" in Chinese, with the period names of
     * the booking time picker: before 12:00 morning, 12:00 noon, after 18:00 night, else
     * afternoon. Throws NumberFormatException when time is not HH:mm.
     */
    public static String timeStringToLanguageSpecificTime(String time, Context context, String language) {
        // "18:30:00" splits into three parts and is rejected.
        String[] parts = time.trim().split(":");
        if (parts.length != 2) {
            throw new NumberFormatException("Not a time: " + time);
        }
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);
        int period;
        if (hour < 12) {
            period = R.string.table_reservation_am;
        } else if (hour == 12 && minute == 0) {
            period = R.string.table_reservation_noon;
        } else if (hour >= 18 && !(hour == 18 && minute == 0)) {
            period = R.string.table_reservation_night;
        } else {
            period = R.string.table_reservation_pm;
        }
        // Twelve-hour clock without a leading zero on the hour. Hours 0 and 12 both show as 12, so
        // "00:15" gives "12:15".
        String clock = String.format(Locale.ENGLISH, "%d:%02d", hour % 12 == 0 ? 12 : hour % 12, minute);
        String periodName = context.getString(period);
        // Any language other than "en", null included, puts the period first.
        return "en".equals(language) ? clock + " " + periodName : periodName + " " + clock;
    }
}
