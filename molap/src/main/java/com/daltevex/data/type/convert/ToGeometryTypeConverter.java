package com.daltevex.data.type.convert;

import com.daltevex.type.convert.AbstractTypeConverter;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

/**
 * Converts to Geometry: geometries as they are, and text in WKT, such as "POINT (1 2)".
 */
public class ToGeometryTypeConverter extends AbstractTypeConverter {

    public ToGeometryTypeConverter() {
        super(Geometry.class);
    }

    public Object parse(final String text) throws ParseException {
        final Geometry geometry = new WKTReader().read(text);
        if (geometry == null) {
            throw new ParseException("Not WKT: " + text);
        }
        return geometry;
    }
}
