package com.daltevex.util.file;

/**
 * Helpers for file names.
 */
public class FileHelper {

    /**
     * Returns the name without its last suffix: "data.csv" becomes "data". A name without a dot
     * after its first character stays as it is.
     */
    public static String removeSuffix(String name) {
        final int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
