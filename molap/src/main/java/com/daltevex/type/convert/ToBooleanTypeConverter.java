package com.daltevex.type.convert;

/**
 * Converts to Boolean: Boolean values as they are, and the text "true" or "false" in any case.
 */
public class ToBooleanTypeConverter extends AbstractTypeConverter {

    public ToBooleanTypeConverter() {
        super(Boolean.class);
    }

    public Object parse(final String text) {
        if (text.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        } else if (text.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }
        throw new IllegalArgumentException("Not a boolean: " + text);
    }
}
