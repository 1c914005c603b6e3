package com.daltevex.type.convert;

/**
 * Keeps the values as they are, typed by the closest class they all share (String for a column of
 * text). A column without values keeps the class it declares.
 */
public class ToCommonTypeConverter implements TypeConverter {

    private Class type = Object.class;

    /**
     * Finds the common class of the values; any column converts.
     */
    public boolean isConvertable(final Input input) {
        Class common = null;
        for (int i = 0; i < input.size(); i++) {
            final Object value = input.get(i);
            if (value != null) {
                Class cl = value.getClass();
                if (common == null) {
                    common = cl;
                } else {
                    while (!common.isAssignableFrom(cl)) {
                        common = common.getSuperclass();
                    }
                }
            }
        }
        if (common == null) {
            common = input.getType() != null ? input.getType() : Object.class;
        }
        type = common;
        return true;
    }

    public Class getType() {
        return type;
    }

    public Class convert(final Input input, final Output output) {
        for (int i = 0; i < input.size(); i++) {
            output.set(i, input.get(i));
        }
        return type;
    }
}
