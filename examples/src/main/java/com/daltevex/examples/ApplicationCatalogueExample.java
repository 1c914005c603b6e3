/*
 * Writes two catalogue models and the TreeMap release date to standard output; print renders each
 * model as its name followed by one indented line per property.
 */
package com.daltevex.examples;

import com.daltevex.application.ApplicationModel;
import com.daltevex.application.ApplicationModelFactory;

/**
 * Prints two models of the application catalogue and the TreeMap release date.
 */
public class ApplicationCatalogueExample {

    public static void main(String[] args) {
        print(ApplicationModelFactory.TREEMAP);
        print(ApplicationModelFactory.CARTOPLOT_V1);
        System.out.println("TreeMap release date: " + ApplicationModelFactory.getInstance().getTreemapReleaseDate());
    }

    /**
     * The labels are padded to one width so the values line up in a column; the enum values print
     * by their constant names.
     */
    private static void print(ApplicationModel model) {
        System.out.println(model.getName());
        System.out.println("  vendor:          " + model.getVendor());
        System.out.println("  version:         " + model.getVersion());
        System.out.println("  class name:      " + model.getClassName());
        System.out.println("  copyright years: " + model.getCopyrightYears());
        System.out.println("  validity:        " + model.getValidity());
        System.out.println("  expiration:      " + model.getExpiration());
    }
}
