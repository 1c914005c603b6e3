package com.daltevex.data.typemap;

/**
 * Maps value classes to type names and back, and builds values of a type from text.
 */
public interface TypemapModel {

    /**
     * Builds values of one type from their text form.
     */
    interface Builder {
        Class getType();

        Object build(String text) throws Exception;
    }

    /**
     * Returns the type name of the given class, or null if it has none.
     */
    String getType(Class type);

    /**
     * Returns the builder for the given type name.
     */
    Builder getBuilder(String type) throws Exception;
}
