package com.daltevex.type.convert;

/**
 * Base of the converters to one type. Values of a class the converter accepts are kept as they
 * are. A column converts when its class is accepted, or when it is a column of text (class String
 * or Object, or none) whose values are all missing, accepted or text that {@link #parse} takes,
 * and at least one is not missing. Missing values, null and blank text, become null; other text
 * is trimmed before it is parsed.
 */
public abstract class AbstractTypeConverter implements TypeConverter {

    private final Class type;

    protected AbstractTypeConverter(final Class type) {
        this.type = type;
    }

    public Class getType() {
        return type;
    }

    /**
     * Tells whether values of the given class are kept as they are.
     */
    protected boolean accepts(final Class cl) {
        return type.isAssignableFrom(cl);
    }

    /**
     * Converts trimmed, non-blank text.
     *
     * @throws Exception if the text is not of a form the converter takes
     */
    public abstract Object parse(String text) throws Exception;

    public boolean isConvertable(final Input input) {
        final Class columnClass = input.getType() != null ? input.getType() : Object.class;
        if (accepts(columnClass)) {
            return true;
        }
        if (columnClass != String.class && columnClass != Object.class) {
            return false;
        }

        boolean found = false;
        for (int i = 0; i < input.size(); i++) {
            final Object value = input.get(i);
            if (!isMissing(value)) {
                try {
                    convertValue(value);
                } catch (IllegalArgumentException e) {
                    return false;
                }
                found = true;
            }
        }
        return found;
    }

    public Class convert(final Input input, final Output output) {
        for (int i = 0; i < input.size(); i++) {
            final Object value = input.get(i);
            output.set(i, isMissing(value) ? null : convertValue(value));
        }
        return type;
    }

    private Object convertValue(final Object value) {
        if (accepts(value.getClass())) {
            return value;
        }
        if (value instanceof String) {
            try {
                return parse(((String) value).trim());
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot convert \"" + value + "\" to " + type.getSimpleName(), e);
            }
        }
        throw new IllegalArgumentException("Cannot convert " + value.getClass().getName() + " to " + type.getSimpleName());
    }

    private static boolean isMissing(final Object value) {
        return value == null || value instanceof String && ((String) value).trim().isEmpty();
    }
}
