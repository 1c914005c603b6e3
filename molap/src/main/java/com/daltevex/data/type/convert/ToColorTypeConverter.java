package com.daltevex.data.type.convert;

import com.daltevex.type.convert.AbstractTypeConverter;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts to Color: colours as they are, and text as "#ff8000" (red, green, blue in hexadecimal)
 * or as the exporters write a colour, "java.awt.Color[r=255,g=128,b=0]".
 */
public class ToColorTypeConverter extends AbstractTypeConverter {

    private static final Pattern HEX = Pattern.compile("#[0-9A-Fa-f]{6}");

    private static final Pattern RGB = Pattern.compile("java\\.awt\\.Color\\[r=([0-9]{1,3}),g=([0-9]{1,3}),b=([0-9]{1,3})\\]");

    public ToColorTypeConverter() {
        super(Color.class);
    }

    public Object parse(final String text) {
        if (HEX.matcher(text).matches()) {
            return new Color(Integer.parseInt(text.substring(1), 16));
        }
        final Matcher rgb = RGB.matcher(text);
        if (rgb.matches()) {
            return new Color(Integer.parseInt(rgb.group(1)), Integer.parseInt(rgb.group(2)), Integer.parseInt(rgb.group(3)));
        }
        throw new IllegalArgumentException("Not a colour: " + text);
    }
}
