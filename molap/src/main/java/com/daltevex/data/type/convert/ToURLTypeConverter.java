package com.daltevex.data.type.convert;

import com.daltevex.type.convert.AbstractTypeConverter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * Converts to URL: URLs as they are, and text of the form "scheme://..." without blanks whose
 * protocol Java knows (http, https, ftp, file, jar).
 */
public class ToURLTypeConverter extends AbstractTypeConverter {

    private static final Pattern URL_FORM = Pattern.compile("[A-Za-z][A-Za-z0-9+.-]*://\\S+");

    public ToURLTypeConverter() {
        super(URL.class);
    }

    public Object parse(final String text) throws MalformedURLException {
        if (!URL_FORM.matcher(text).matches()) {
            throw new MalformedURLException("Not a URL: " + text);
        }
        return new URL(text);
    }
}
