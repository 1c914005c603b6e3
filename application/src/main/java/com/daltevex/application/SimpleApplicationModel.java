/*
 * Holds the seven values of an application model, fixed at construction, and returns each
 * unchanged from the matching ApplicationModel getter; nothing is checked, so a null passed in
 * comes back as null.
 */
package com.daltevex.application;

import com.daltevex.license.LicenseModel;

/**
 * An application model that holds the values it is given.
 */
public class SimpleApplicationModel implements ApplicationModel {
    private final String name;
    private final String vendor;
    private final String version;
    private final String className;
    private final String copyrightYears;
    private final LicenseModel.Validity validity;
    private final LicenseModel.Expiration expiration;

    /**
     * The five String parameters come first in one run, so swapping name, vendor, version or class
     * name still compiles and goes unnoticed; keep the order the getters list.
     */
    public SimpleApplicationModel(String name, String vendor, String version, String className, String copyrightYears, LicenseModel.Validity validity, LicenseModel.Expiration expiration) {
        this.name = name;
        this.vendor = vendor;
        this.version = version;
        this.className = className;
        this.copyrightYears = copyrightYears;
        this.validity = validity;
        this.expiration = expiration;
    }

    public String getName() {
        return name;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVersion() {
        return version;
    }

    public String getClassName() {
        return className;
    }

    public String getCopyrightYears() {
        return copyrightYears;
    }

    public LicenseModel.Validity getValidity() {
        return validity;
    }

    public LicenseModel.Expiration getExpiration() {
        return expiration;
    }
}
