/*
 * Turns numbers and dates into the text that data frame writers put out. Numbers become plain
 * decimal strings without exponents or binary rounding noise. A date becomes a date-only string
 * when it falls exactly on midnight in the chosen time zone, and a full date-time string
 * otherwise. Subclasses inherit an empty start step and a time zone that defaults to UTC and is
 * read by the instance dateToString.
 */
package com.daltevex.molap.exporter;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An abstract implementation for exporting table data.
 */
public abstract class AbstractDataFrameWriter implements DataFrameWriter {

    /**
     * Read by the instance dateToString; export replaces it through setTimeZone before calling
     * start.
     */
    private TimeZone timeZone = TimeZone.getTimeZone("UTC");


    public void start() throws IOException {
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Used only for NaN and infinite values, where the BigDecimal constructor would throw
     * NumberFormatException; the pattern has no grouping or exponent part.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#################0.#################", new DecimalFormatSymbols(Locale.ENGLISH));

    public static String numberToString(Number value) {
        if (value == null) {
            return "";
        } else if (value instanceof Double) {
            double v = value.doubleValue();
            if (Double.isNaN(v) || Double.isInfinite(v)) {
                return decimalFormat.format(value);
            } else {
                // Rounds the exact binary value to 15 significant digits so noise vanishes: 0.1 is
                // stored as 0.1000000000000000055..., rounds to 0.100000000000000 and strips to
                // 0.1; 100.0 strips to 1E+2, which toPlainString prints as 100.
                return new BigDecimal(v, new MathContext(15, RoundingMode.HALF_EVEN)).stripTrailingZeros().toPlainString();
            }
        } else if (value instanceof Float) {
            float v = value.floatValue();
            if (Float.isNaN(v) || Float.isInfinite(v)) {
                return decimalFormat.format(value);
            } else {
                // Same idea with 6 significant digits for float: 0.1f rounds to 0.100000 and
                // prints as 0.1.
                return new BigDecimal(v, new MathContext(6, RoundingMode.HALF_EVEN)).stripTrailingZeros().toPlainString();
            }
        } else if (value instanceof Long) {
            return Long.toString(value.longValue());
        } else if (value instanceof Integer) {
            return Integer.toString(value.intValue());
        } else if (value instanceof Byte) {
            return Byte.toString(value.byteValue());
        } else if (value instanceof Short) {
            return Short.toString(value.shortValue());
        } else if (value instanceof BigDecimal) {
            // toPlainString avoids scientific notation, so 1E+3 prints as 1000, while the scale is
            // kept, so 1.50 stays 1.50.
            return ((BigDecimal) value).toPlainString();
        } else {
            return value.toString();
        }
    }

    public String dateToString(Date date) {
        return dateToString(date, timeZone);
    }

    public static String dateToString(Date date, TimeZone timeZone) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat fullDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        dateFormat.setTimeZone(timeZone);
        fullDateFormat.setTimeZone(timeZone);

        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(date);

        // Only hour, minute and second are checked, so 00:00:00.500 still prints date only; any
        // other time, such as 13:05:00, uses the day-first dotted form with time.
        if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0 && calendar.get(Calendar.SECOND) == 0) {
            return dateFormat.format(date);
        } else {
            return fullDateFormat.format(date);
        }
    }
}
