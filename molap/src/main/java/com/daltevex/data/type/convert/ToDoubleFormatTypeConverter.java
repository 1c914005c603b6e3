package com.daltevex.data.type.convert;

import com.daltevex.type.convert.AbstractTypeConverter;

import java.util.regex.Pattern;

/**
 * Converts to Double: Double, Float, Integer, Short and Byte values as they are, and text of a
 * number in the format the exporters write: decimal digits with an optional minus sign, no leading
 * zero, an optional fraction after a '.' and an optional exponent ("1.5", "-0.25", "2.0E10").
 */
public class ToDoubleFormatTypeConverter extends AbstractTypeConverter {

    private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?");

    public ToDoubleFormatTypeConverter() {
        super(Double.class);
    }

    @Override
    protected boolean accepts(final Class cl) {
        return cl == Double.class || cl == Float.class || cl == Integer.class || cl == Short.class || cl == Byte.class;
    }

    public Object parse(final String text) {
        if (!NUMBER.matcher(text).matches()) {
            throw new NumberFormatException("Not a number: " + text);
        }
        return Double.valueOf(text);
    }
}
