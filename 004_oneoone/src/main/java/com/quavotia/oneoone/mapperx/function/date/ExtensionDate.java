package com.quavotia.oneoone.mapperx.function.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This is an internal function. Developers should not modify this class.
 * <p>
 * Returns the current system time for xslt transformation.
 *
 */
public class ExtensionDate {

    /**
     * return the dateString in the format.
     */
    public String getCurrentTime(String format) {
        // Null or empty falls back to the same pattern as Currenttime.DEFAULT_FORMAT.
        if (null == format || format.equals("")) {
            format = "yyyyMMddHHmmssSS";
        }

        Date currentTime = null;
        SimpleDateFormat formatter = null;

        try {
            // create a SimpleDateFormat instance with the appropriate format
            formatter = new SimpleDateFormat(format);
            currentTime = new Date();
        } catch (IllegalArgumentException iae) {
            return "";
        }

        String dateString = formatter.format(currentTime);

        return dateString;
    }

    /**
     * return the time in the style, the time is the current system time.
     */
    public String getTime(String style, String locale_language, String locale_country,
            String locale_variant) {
        int timeStyle = DateFormat.MEDIUM;
        // style must be non-null; any name other than the four styles falls back to MEDIUM.
        if (style.equalsIgnoreCase("FULL")) {
            timeStyle = DateFormat.FULL;
        } else if (style.equalsIgnoreCase("LONG")) {
            timeStyle = DateFormat.LONG;
        } else if (style.equalsIgnoreCase("MEDIUM")) {
            timeStyle = DateFormat.MEDIUM;
        } else if (style.equalsIgnoreCase("SHORT")) {
            timeStyle = DateFormat.SHORT;
        } else {
            timeStyle = DateFormat.MEDIUM;
        }

        DateFormat fmt = DateFormat.getTimeInstance(timeStyle, new Locale(locale_language,
                locale_country, locale_variant));
        // Create the current time
        return fmt.format(new Date());
    }

    /**
     * Parses the date string in the format, starting at the index.
     */
    public Date parseStringToDate(String format, String dateString, int index) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        ParsePosition pos = new ParsePosition(index);
        // Parsing starts at index, and on failure this returns null instead of throwing; an
        // invalid pattern still throws IllegalArgumentException.
        Date currentTime = formatter.parse(dateString, pos);

        return currentTime;
    }

    public String convertFormat(String inputFormat, String outputFormat, String time) {
        // An invalid input or output pattern throws IllegalArgumentException, which is not caught
        // here.
        SimpleDateFormat inFormatter = new SimpleDateFormat(inputFormat);
        SimpleDateFormat outFormatter = null;
        String dateString = null;

        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing.
            Date inputDate = inFormatter.parse(time);
            outFormatter = new SimpleDateFormat(outputFormat);
            dateString = outFormatter.format(inputDate);
        } catch (ParseException e) {
            // return the input unchanged if it cannot be parsed
            return time;
        }

        return dateString;
    }

}
