package com.daltevex.license;

/**
 * The licensing scheme of an application model: what a licence is valid for and what its
 * expiration is measured against.
 */
public interface LicenseModel {

    enum Validity {
        Product,
        ProductMajorVersionNumber
    }

    enum Expiration {
        CurrentDate,
        ReleaseDate
    }
}
