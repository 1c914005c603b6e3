package com.daltevex.data.type.convert;

import com.daltevex.type.convert.AbstractTypeConverter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * Converts to Date: dates as they are, and text in the forms the exporters write, "2020-03-01" and
 * "01.03.2020 13:05:00", or in the ISO form "2020-03-01T13:05:00" with an optional offset. Text
 * without an offset is read in UTC.
 */
public class ToDateTypeConverter extends AbstractTypeConverter {

    private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("dd.MM.uuuu HH:mm:ss").withResolverStyle(ResolverStyle.STRICT);

    public ToDateTypeConverter() {
        super(Date.class);
    }

    public Object parse(final String text) {
        if (text.length() == 10 && text.charAt(4) == '-') {
            return Date.from(LocalDate.parse(text).atStartOfDay().toInstant(ZoneOffset.UTC));
        } else if (text.length() == 19 && text.charAt(2) == '.') {
            return Date.from(LocalDateTime.parse(text, FULL).toInstant(ZoneOffset.UTC));
        }
        final TemporalAccessor iso = DateTimeFormatter.ISO_DATE_TIME.parse(text);
        if (iso.isSupported(ChronoField.OFFSET_SECONDS)) {
            return Date.from(java.time.Instant.from(iso));
        }
        return Date.from(LocalDateTime.from(iso).toInstant(ZoneOffset.UTC));
    }
}
