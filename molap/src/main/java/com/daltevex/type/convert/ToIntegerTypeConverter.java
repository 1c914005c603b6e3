package com.daltevex.type.convert;

import java.util.regex.Pattern;

/**
 * Converts to Integer: Integer, Short and Byte values as they are, and text of an int in decimal
 * digits with an optional minus sign and no leading zero ("007" stays text).
 */
public class ToIntegerTypeConverter extends AbstractTypeConverter {

    private static final Pattern INTEGER = Pattern.compile("-?(0|[1-9][0-9]*)");

    public ToIntegerTypeConverter() {
        super(Integer.class);
    }

    @Override
    protected boolean accepts(final Class cl) {
        return cl == Integer.class || cl == Short.class || cl == Byte.class;
    }

    public Object parse(final String text) {
        if (!INTEGER.matcher(text).matches()) {
            throw new NumberFormatException("Not an int: " + text);
        }
        return Integer.valueOf(text);
    }
}
