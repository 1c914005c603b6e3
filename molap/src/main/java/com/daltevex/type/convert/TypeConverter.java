package com.daltevex.type.convert;

/**
 * Converts a column of values to values of one type. {@link #isConvertable} tells whether the
 * whole column converts; {@link #getType} then gives the type of the converted values, and
 * {@link #convert} hands each of them to the output.
 */
public interface TypeConverter {

    /**
     * The values to convert, read by position.
     */
    interface Input {
        /**
         * Returns the class the column declares for its values.
         */
        Class getType();

        Object get(int i);

        int size();
    }

    /**
     * Receives the converted values by position.
     */
    interface Output {
        void setType(Class type);

        void set(int i, Object o);
    }

    boolean isConvertable(Input input);

    Class getType();

    /**
     * Converts each value of the input and sets it at the same position of the output.
     *
     * @return the type of the converted values
     * @throws IllegalArgumentException if a value does not convert
     */
    Class convert(Input input, Output output);
}
