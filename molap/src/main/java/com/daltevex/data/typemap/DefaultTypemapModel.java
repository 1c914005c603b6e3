package com.daltevex.data.typemap;

import com.daltevex.data.type.convert.ToByteArrayTypeConverter;
import com.daltevex.data.type.convert.ToColorTypeConverter;
import com.daltevex.data.type.convert.ToDateTypeConverter;
import com.daltevex.data.type.convert.ToDoubleFormatTypeConverter;
import com.daltevex.data.type.convert.ToGeometryTypeConverter;
import com.daltevex.data.type.convert.ToURLTypeConverter;
import com.daltevex.type.convert.AbstractTypeConverter;
import com.daltevex.type.convert.ToBooleanTypeConverter;
import com.daltevex.type.convert.ToIntegerTypeConverter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The type names of the value classes a data frame holds: int, long, float, double, boolean,
 * string, date, url, geometry, binary and color. A subclass of a mapped class (a JTS Point, a
 * java.sql.Date) has the name of that class. Builders read text as the type converters do; blank
 * text builds null, except for strings.
 */
public class DefaultTypemapModel implements TypemapModel {

    private static final DefaultTypemapModel ourInstance = new DefaultTypemapModel();

    private final Map<String, Builder> builders = new LinkedHashMap<String, Builder>();

    public static DefaultTypemapModel getInstance() {
        return ourInstance;
    }

    public DefaultTypemapModel() {
        add("int", new ToIntegerTypeConverter());
        builders.put("long", new TextBuilder(Long.class) {
            Object parse(final String text) {
                return Long.valueOf(text);
            }
        });
        builders.put("float", new TextBuilder(Float.class) {
            Object parse(final String text) {
                return Float.valueOf(text);
            }
        });
        add("double", new ToDoubleFormatTypeConverter());
        add("boolean", new ToBooleanTypeConverter());
        builders.put("string", new Builder() {
            public Class getType() {
                return String.class;
            }

            public Object build(final String text) {
                return text;
            }
        });
        add("date", new ToDateTypeConverter());
        add("url", new ToURLTypeConverter());
        add("geometry", new ToGeometryTypeConverter());
        add("binary", new ToByteArrayTypeConverter());
        add("color", new ToColorTypeConverter());
    }

    private void add(final String name, final AbstractTypeConverter converter) {
        builders.put(name, new TextBuilder(converter.getType()) {
            Object parse(final String text) throws Exception {
                return converter.parse(text);
            }
        });
    }

    public String getType(final Class type) {
        if (type == null) {
            return null;
        }
        for (Map.Entry<String, Builder> entry : builders.entrySet()) {
            if (entry.getValue().getType() == type) {
                return entry.getKey();
            }
        }
        for (Map.Entry<String, Builder> entry : builders.entrySet()) {
            if (entry.getValue().getType().isAssignableFrom(type)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * @throws IllegalArgumentException if the name is not a type name
     */
    public Builder getBuilder(final String type) {
        final Builder builder = builders.get(type);
        if (builder == null) {
            throw new IllegalArgumentException("Unknown type " + type);
        }
        return builder;
    }

    /**
     * Builds values from trimmed text, null from blank text.
     */
    private abstract static class TextBuilder implements Builder {
        private final Class type;

        TextBuilder(final Class type) {
            this.type = type;
        }

        public Class getType() {
            return type;
        }

        public Object build(final String text) throws Exception {
            return text == null || text.trim().isEmpty() ? null : parse(text.trim());
        }

        abstract Object parse(String text) throws Exception;
    }
}
