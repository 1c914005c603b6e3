package com.daltevex.data.type.convert;

import com.daltevex.type.convert.AbstractTypeConverter;

import java.util.regex.Pattern;

/**
 * Converts to byte[]: byte arrays as they are, and text of hexadecimal digits in pairs after
 * "0x", the form of a binary literal in SQL ("0x00ff10").
 */
public class ToByteArrayTypeConverter extends AbstractTypeConverter {

    private static final Pattern HEX = Pattern.compile("0x([0-9A-Fa-f]{2})*");

    public ToByteArrayTypeConverter() {
        super(byte[].class);
    }

    public Object parse(final String text) {
        if (!HEX.matcher(text).matches()) {
            throw new IllegalArgumentException("Not a binary literal: " + text);
        }
        final byte[] bytes = new byte[(text.length() - 2) / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 + 2 * i, 4 + 2 * i), 16);
        }
        return bytes;
    }
}
